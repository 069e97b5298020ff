package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.license.LicenseManager;
import com.miretra.widgets.application.AppContext;

import javax.swing.JOptionPane;

/**
 * The prompts shown at start-up when the client is not licensed: the licence dialog (see
 * {@link AboutLicense#showLicenseDialog}) and the notice that the evaluation has ended.
 */
public class LicensePrompt extends AboutLicense {

	public LicensePrompt(AppContext controller, ClientLanguagePack languagePack) {
		super(controller, languagePack);
	}

	/**
	 * Tells the user that the evaluation period is over, then shows the licence dialog.
	 */
	public void showTrialExpired(LicenseManager license, String feature, boolean enableSave) {
		JOptionPane.showMessageDialog(controller.getFrame(),
				"Your evaluation of " + Branding.getBrand().getAppName() + " has expired.\n"
						+ license.getLicenseMessage(feature),
				Branding.getBrand().getAppName() + ": Evaluation expired", JOptionPane.WARNING_MESSAGE);
		showLicenseDialog(license, feature, enableSave);
	}
}
