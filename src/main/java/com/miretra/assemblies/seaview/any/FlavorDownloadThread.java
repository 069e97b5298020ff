/*
 * Runs the flavor download on its own thread. It builds a FlavorDownloadTask from the install
 * page's flavor directory and selected flavors, and passes it to the application window's menu
 * model to run. Cancellation, abort or any other exception is logged and not rethrown.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.tasks.TaskAbortedException;
import com.miretra.util.tasks.TaskCancelledException;

import java.util.logging.Logger;

class FlavorDownloadThread extends Thread
{
    final FlavorInstallPage owner;
    
    FlavorDownloadThread(final FlavorInstallPage installPage) {
        super();
        this.owner = installPage;
    }
    
    @Override
    public void run() {
        try {
            // selectedFlavors is filled by FlavorInstallPage.applySettings before this thread is
            // started.
            final FlavorDownloadTask downloader = new FlavorDownloadTask(this.owner, this.owner.languagePack.flavorDir, this.owner.selectedFlavors);
            this.owner.languagePack.getApplication().getWindow().getMenuModel().run(downloader);
        }
        catch (TaskCancelledException e) {
            HeadwayLogger.info(" Extract job was cancelled!");
        }
        catch (TaskAbortedException e2) {
            HeadwayLogger.info(" Extract job was cancelled!");
        }
        catch (Exception e3) {
            // Only the exception message is logged, at severe level.
            Logger.getLogger("com.miretra").severe(" Extract job failed: " + e3.getMessage());
        }
    }
}
