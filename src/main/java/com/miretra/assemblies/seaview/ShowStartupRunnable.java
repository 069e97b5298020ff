/*
 * Event-thread work that asks the language pack to show its startup display; ShowStartupTask
 * schedules it.
 */
package com.miretra.assemblies.seaview;

class ShowStartupRunnable implements Runnable {
    final ShowStartupTask task;
    ShowStartupRunnable(ShowStartupTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        this.task.parent.gui.languagePack.showStartup();
    }
}
