package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.util.commandLine.ArgList;
import com.miretra.widgets.WidgetUtils;
import com.miretra.widgets.dialog.ErrorDialog;

/**
 * Gui launcher, and exception catcher.
 */
final class LauncherThread extends Thread {

    /**
     * Raw command-line arguments, parsed in run().
     */
    final String[] argv;

    LauncherThread(String[] argv) {
        super();
        this.argv = argv;
    }

    @Override
    public void run() {

        // Logging is set up first so the later setup steps can log.
        try {
            ArgList alist = new ArgList(argv);

            // setup some logging
            WidgetUtils.setupLogging(alist);

            // set the application title
            WidgetUtils.setAppTitle();

            // set the look and feel
            WidgetUtils.setLookAndFeel();

            // show the gui
            new S101Gui(alist);
            
        } catch (Exception ex) {
            // Printed as well, in case the error dialog itself cannot show.
            ex.printStackTrace();

            new ErrorDialog(Branding.getBrand().getAppName() + " - Critical Error", null)
                    .showError("Sorry - something major seems to have gone wrong", ex);
        }

    }
}
