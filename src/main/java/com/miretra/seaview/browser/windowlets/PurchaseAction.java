/*
 * Opens the brand's store URL in the system browser, then replaces the trial-guide dialog's
 * content with the purchase instructions and retitles it Purchase.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.util.BrowserLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PurchaseAction extends AbstractAction {

	final TrialGuide guide;

    PurchaseAction(TrialGuide guide) {
        super("Purchase");
        this.guide = guide;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserLauncher.openUrl(null, guide.storeUrl);

        // The dialog stays open so the user can go on to Activate once a license arrives.
        guide.dialog.setContentPane(guide.createPurchasePanel());
        guide.dialog.setTitle(Branding.getBrand().getAppName() + ": Purchase");
        guide.dialog.invalidate();
        guide.dialog.repaint();
    }
};
