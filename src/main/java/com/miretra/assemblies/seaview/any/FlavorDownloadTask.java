/*
 * Downloads each flavor the user ticked into the flavor directory as a background task, then
 * reloads the language pack's flavor pool. For each flavor it first records the directories of
 * already loaded flavors with the same name, downloads the new copy, and then deletes those old
 * directories. Progress advances once per flavor. The owning page supplies both the flavor pool
 * and the list of flavors, and FlavorDownloadThread hands the task to the application to run.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.logging.HeadwayLogger;
import com.miretra.runner.Flavor;
import com.miretra.util.license.LicenseManager;
import com.miretra.util.tasks.BackgroundTask;
import com.miretra.util.tasks.TaskProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FlavorDownloadTask extends BackgroundTask
{
    final File targetDir;
    final ArrayList flavors;
    final FlavorInstallPage owner;
    
    public FlavorDownloadTask(final FlavorInstallPage installPage, final File home, final ArrayList flavors) {
        super("Downloading flavors...", false, true);
        this.owner = installPage;
        this.targetDir = home;
        this.flavors = flavors;
    }
    
    @Override
    protected final Object runTask() {
        final long ms = System.currentTimeMillis();
        HeadwayLogger.info(" starting download of all flavors");
        final TaskProgress job = new TaskProgress(this, "Downloading flavors", this.flavors.size());
        this.startProgress(job);
        for (int n = 0; n < this.flavors.size(); ++n) {
            final FlavorRepository.AvailableFlavor af = (FlavorRepository.AvailableFlavor) this.flavors.get(n);
            // directories of already loaded flavors with the same name
            final List list = new ArrayList();
            // The pool is scanned before downloading, so the directories collected are those of
            // the copies being replaced.
            for (int p = 0; p < this.owner.languagePack.getFlavorPool().itemCount(); ++p) {
                final Flavor flavor = this.owner.languagePack.getFlavorPool().getItem(p);
                if (af.name.equals(flavor.getName())) {
                    list.add(flavor.getDir());
                }
            }
            // Old directories are removed only after this call returns. If the download throws,
            // the loop stops here and the previous copies stay on disk.
            af.downloadTo(this.targetDir);
            for (final File dir : (List<File>) list) {
                if (dir.isDirectory()) {
                    this.deleteRecursively(dir);
                }
            }
            this.advanceProgress(job, true);
        }
        // The pool is rebuilt once, after all downloads, so that it picks up the new directories
        // and drops the deleted ones.
        this.owner.languagePack.initFlavorPool((LicenseManager)null);
        System.out.println("[INFO] time to download and load all flavors was " + (System.currentTimeMillis() - ms));
        this.finishProgress(job);
        return null;
    }
    
    /**
     * Deletes depth first and returns false at the first child that cannot be removed, leaving the
     * rest in place. runTask ignores the result.
     */
    private boolean deleteRecursively(final File dir) {
        if (dir.isDirectory()) {
            final String[] children = dir.list();
            for (int i = 0; i < children.length; ++i) {
                final boolean ok = this.deleteRecursively(new File(dir, children[i]));
                if (!ok) {
                    return false;
                }
            }
        }
        // Reached only after all children are gone, because a directory must be empty before it
        // can be deleted.
        return dir.delete();
    }
}
