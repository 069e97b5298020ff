/*
 * Timer task that passes the project-opening work to the event thread instead of doing it on the
 * timer thread.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.EventThread;

import java.util.TimerTask;

/**
 * opens the start-up target file as a project
 */
class OpenLastProjectTask extends TimerTask {
    final StartupTasks parent;
    OpenLastProjectTask(StartupTasks parent) {
        super();
        this.parent = parent;
    }
    @Override
    public void run() {
        EventThread.invoke(new OpenLastProjectRunnable(OpenLastProjectTask.this));
    }
}
