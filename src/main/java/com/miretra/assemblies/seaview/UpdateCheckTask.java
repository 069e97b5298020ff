/*
 * Timer task that performs an UpdateCheckAction built from the controller's application and window
 * language pack, with a false flag and a null action argument.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.windowlets.UpdateCheckAction;

import java.util.TimerTask;

import javax.swing.Action;

class UpdateCheckTask extends TimerTask {
    final StartupTasks parent;
    UpdateCheckTask(StartupTasks parent) {
        super();
        this.parent = parent;
    }
    @Override
    public void run() {
        new UpdateCheckAction(parent.controller.getApplication(),
            parent.controller.getWindowConfig().getLanguagePack(),
            false).perform((Action)null);
    }
}
