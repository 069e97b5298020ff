/*
 * Modal trial-guide dialog that does its activation work when asked to hide. Hiding checks
 * guide.contentComponent: a file picker means copy the chosen license file into the license folder
 * and re-read licenses, a text field means validate the entered details and register a code, and
 * anything else hides only if the feature's license is valid. Input errors show a message and
 * return with the dialog still open, while failed installs or an unusable license exit the process
 * with status 1.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Paths;
import com.miretra.util.EmailValidator;
import com.miretra.util.io.CopyFile;
import com.miretra.widgets.WidgetUtils;
import com.miretra.widgets.application.FilePickerPanel;

import java.awt.Frame;
import java.io.File;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class TrialGuideDialog extends JDialog {

		final TrialGuide guide;

        public TrialGuideDialog(TrialGuide trialGuideHandler, Frame owner, boolean modal) {
            super(owner, (String) null, modal);
			this.guide = trialGuideHandler;
            // cancelAction clears contentComponent before hiding, so cancelling skips the copy and
            // registration branches below.
            WidgetUtils.registerCancelAction(this, guide.cancelAction);
        }

        @Override
        public void setVisible(boolean b) {
            // Only hiding is intercepted; showing passes straight to super.
            if (!b) {
                                
            	if (guide.contentComponent instanceof FilePickerPanel) {

                        File file = ((FilePickerPanel) guide.contentComponent).getSelectedFile();

                        // With no file chosen, or a path that does not exist, nothing is copied
                        // and the no-file branches below decide.
                        if (file != null && file.exists()) {
                            try {
								// The target folder comes from the app dir, the dialog title, the
								// brand vendor and the language pack's folder name, and the copied
								// file keeps its own name there.
								File dir = Paths.getLicensePath(guide.host.getAppDir(), false,
										guide.host.getDialogs().getTitle(),
										Branding.getBrand().getProjectVendor(), guide.language.getLicenseFolderName());
                                File licenseFile = new File(dir, file.getName());
                                // The folder is created if missing, and success is judged by the
                                // copied file existing afterwards, not only by the lack of an
                                // exception.
                                licenseFile.getParentFile().mkdirs();
                                new CopyFile(file, licenseFile);
                                
                                if (!licenseFile.exists()) {
                                    JOptionPane.showMessageDialog(this, "Problem installing license file to " +
											dir.getAbsolutePath(), "File copy failed", JOptionPane.ERROR_MESSAGE);
                                    System.exit(1);
                                }

                            } catch (Exception e) {
								// Any failure while resolving the folder or copying is logged,
								// reported with a hint to retry as admin or copy by hand, and ends
								// the process.
								HeadwayLogger.severe(" " + e.getMessage());
                                JOptionPane.showMessageDialog(this, e.getMessage() + ". Try installing as " +
                                        "admin or copying file manually.", "File copy failed",
                                        JOptionPane.ERROR_MESSAGE);
                                System.exit(1);
                            }

                            // re-read the licenses so the copied file is taken into account
                            guide.license.refresh();

                            // check that the license has been read properly
                            if (!guide.license.isValid(guide.getFeatureName())) {

                                // The copied file still gave no valid license, so the license
                                // dialog is shown and the process exits.
                                new AboutLicense(guide.host, guide.language).showLicenseDialog(guide.license, guide.getFeatureName(), true);
                                System.exit(1);
                            } else if (guide.status != 4) {
                                if (!guide.license.isTrial(guide.getFeatureName())) {
                                }
                                // Otherwise the dialog hides and the method returns, skipping the
                                // checks at the end.
                                super.setVisible(b);
                                return;
                            } else
                                return;

                        } else if (guide.license.isExpired(guide.getFeatureName()) && !guide.license.isValid(guide.getFeatureName()))
                            JOptionPane.showMessageDialog(this, "You must select a valid license file.", "Activation failed",
                                    JOptionPane.ERROR_MESSAGE);
                        else {
                            // No file chosen, and the license is not both expired and invalid: the
                            // dialog simply closes.
                            super.setVisible(b);
                            return;
                        }

                        
                        // Reached only after the "select a valid license file" message, so an
                        // expired evaluation with no file picked ends the process.
                        System.exit(1);

                    } else if (guide.contentComponent instanceof JTextField) {

                        // Code-entry screen: all five values come from TrialGuide's fields, which
                        // only createDetailsPanel sets.
                        String licenseCode = ((JTextField) guide.contentComponent).getText();
                        String firstName = guide.firstNameField.getText();
                        String lastName = guide.lastNameField.getText();
                        String emailAddress = guide.emailField.getText();
                        String company = guide.companyField.getText();

                        // The email is checked on its own first, so a bad address gets its own
                        // message before the all-fields check.
                        boolean validEmail = emailAddress != null &&
								!emailAddress.trim().equals("") && EmailValidator.isValid(emailAddress.trim());

                        if (!validEmail) {
                            JOptionPane.showMessageDialog(this, "Sorry, you must enter a valid email address!",
                                    "Activation failed", JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        // Every field must be non-blank after trimming before anything is
                        // registered.
                        if (!(licenseCode == null || licenseCode.trim().equals("")
                                || firstName == null || firstName.trim().equals("")
                                || lastName == null || lastName.trim().equals("")
                                || !validEmail
                                || company == null || company.trim().equals(""))) {

                            Properties props = new Properties();
                            props.setProperty("licensecode", licenseCode.trim());
                            props.setProperty("firstname", firstName.trim());
                            props.setProperty("lastname", lastName.trim());
                            props.setProperty("email", emailAddress.trim());
                            props.setProperty("company", company.trim());

                            // register returns an error text or null; success also needs the
                            // feature to be valid, not trial and not expired afterwards.
                            String error = guide.license.register(props);
                            
                            if (guide.license.isValid(guide.getFeatureName()) && error == null &&
                                    !guide.license.isTrial(guide.getFeatureName()) && !guide.license.isExpired(guide.getFeatureName())) {
                                // save details if submission succeeded ...

                                guide.host.setAttribute("licenses", guide.license);
                            }
                            else {

                                // On failure the dialog stays open with the license manager's
                                // error appended, so the user can correct the fields.
                                JOptionPane.showMessageDialog(this, "Sorry, you must enter a valid license code and details. \n" +
                                        guide.license.getErrorMessage(guide.getFeatureName(), false), "Activation failed", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }
                        else {
                            JOptionPane.showMessageDialog(this, "Sorry, you must complete all fields!",
                                    "Activation failed", JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                    } else if (!guide.license.isValid(guide.getFeatureName())) {

                        // Any other content, such as null after Cancel: without a valid license,
                        // show license details or the license dialog and exit.
                        if (guide.license.isCodeBased())
                            new AboutLicense(guide.host, guide.language).showLicenseDetailsDialog(guide.license, guide.getFeatureName(), true);
                        else
                            new AboutLicense(guide.host, guide.language).showLicenseDialog(guide.license, guide.getFeatureName(), true);

                        System.exit(1);
                    }
                }

            // Reached after a successful registration, for other content with a valid license, and
            // whenever the dialog is being shown.
            super.setVisible(b);
        }
}
