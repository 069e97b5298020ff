/*
 * Switches the trial-guide dialog to its activation screen in place: the details form for
 * code-based licenses, otherwise the license-file picker, then retitles it.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActivateAction extends AbstractAction {

	final TrialGuide guide;

    ActivateAction(TrialGuide guide) {
        super("Activate");
        this.guide = guide;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        if (guide.license.isCodeBased())
            guide.dialog.setContentPane(guide.createDetailsPanel());
        else
            guide.dialog.setContentPane(guide.createActivatePanel());
        
        guide.dialog.setTitle(Branding.getBrand().getAppName() + ": Activation");
        // The content pane is swapped in a dialog that is already showing, so it is invalidated
        // and repainted to redraw.
        guide.dialog.invalidate();
        guide.dialog.repaint();
    }
};
