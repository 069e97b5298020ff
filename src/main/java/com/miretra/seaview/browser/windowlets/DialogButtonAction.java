/*
 * Shared button action that either exits the JVM with status 0 or hides the trial-guide dialog,
 * optionally clearing the guide's content component first.
 */
package com.miretra.seaview.browser.windowlets;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogButtonAction extends AbstractAction {

    private final boolean exitOnClick;

    private final boolean clearOnClick;

	final TrialGuide guide;

    DialogButtonAction(TrialGuide guide, String name, boolean exitOnClick) {
        this(guide, name, exitOnClick, false);
    }

    DialogButtonAction(TrialGuide guide, String name, boolean exitOnClick, boolean clearOnClick) {
        super(name);
        this.guide = guide;
        this.exitOnClick = exitOnClick;
        this.clearOnClick = clearOnClick;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (exitOnClick) System.exit(0);
        // With contentComponent null, TrialGuideDialog.setVisible(false) skips file copying and
        // registration, though it still exits if the license is invalid.
        if (clearOnClick) guide.contentComponent = null;
        // Hiding runs TrialGuideDialog's checks, which may keep the dialog open; it is disposed
        // only if it really closed.
        guide.dialog.setVisible(false);
        if (!guide.dialog.isVisible())
            guide.dialog.dispose();
    }
};
