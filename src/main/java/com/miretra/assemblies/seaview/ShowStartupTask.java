/*
 * Timer task that passes the startup display to the event thread through a ShowStartupRunnable.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.EventThread;

import java.util.TimerTask;

class ShowStartupTask extends TimerTask {
    final StartupTasks parent;
    ShowStartupTask(StartupTasks parent) {
        super();
        this.parent = parent;
    }
    @Override
    public void run() {
        EventThread.invoke(new ShowStartupRunnable(ShowStartupTask.this));
    }
}
