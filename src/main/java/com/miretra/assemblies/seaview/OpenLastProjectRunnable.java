/*
 * Runs on the event thread to open the start-up target file. If the lower-cased file name ends
 * with "." plus the brand's first project extension, the file is opened directly. Otherwise the
 * language pack's project factory builds a project from the GUI's argument list.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.ProjectFile;

class OpenLastProjectRunnable implements Runnable {
    final OpenLastProjectTask task;
    OpenLastProjectRunnable(OpenLastProjectTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        if (task.parent.gui.targetFile.getName().toLowerCase().endsWith("." +
                Branding.getBrand().getProjectExtn()[0])) {
            task.parent.controller.openProject(task.parent.gui.targetFile);
        } else {
            ProjectFile project = null;
            try {
                project = task.parent.gui.languagePack.getProjectFactory().openFromGui(
                        task.parent.gui.argList);
            } catch (Exception e) {
                System.out.println(
                        "Failed to create project on the fly (may not be supported in this language edition)");
                e.printStackTrace();
            }
            // A factory exception is printed and leaves project null, so nothing is opened in that
            // case.
            if (project != null) {
                task.parent.controller.openProject(project);
            }
        }
    }
}
