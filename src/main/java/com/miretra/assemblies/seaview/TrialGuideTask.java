/*
 * Timer task that opens the trial guide for the GUI's language pack and license space, performing
 * it with a null action directly on the timer thread.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.windowlets.TrialGuide;

import java.util.TimerTask;

import javax.swing.Action;

class TrialGuideTask extends TimerTask {
    final StartupTasks parent;
    TrialGuideTask(StartupTasks parent) {
        super();
        this.parent = parent;
    }
    @Override
    public void run() {
        new TrialGuide(parent.gui, parent.gui.languagePack,
                parent.gui.licenseSpace).perform((Action)null);
    }
}
