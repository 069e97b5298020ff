/*
 * Runs once the GUI is built. It shows the frame, selects the "overview" item if one exists, then
 * schedules delayed follow-up work on daemon timers. It schedules either the startup display or
 * the reopening of an existing target file, never both. Likewise it schedules either the trial
 * guide or the update check, never both.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.Constants;
import com.miretra.widgets.perspective.PerspectiveItem;

import java.util.Timer;
import java.util.TimerTask;

class StartupTasks implements Runnable {

  final S101Gui gui;
  final BrowserController controller;

  public StartupTasks(S101Gui gui, BrowserController controller) {
    this.gui = gui;
    this.controller = controller;

  }

  @Override
  public void run() {

    // make the application visible
    this.gui.getFrame().setVisible(true);

    // select default item
    PerspectiveItem item = controller.getWindowConfig().findItem("overview");
    if (item != null) {
      controller.getWindowConfig().selectItem(item);
    }

    if (gui.languagePack.shouldShowStartup()) {

      // Daemon timers do not keep the JVM alive; delays are in milliseconds, 500 here and 100 for
      // reopening a project.
      Timer timer = new Timer(true);
      TimerTask startSequence = new ShowStartupTask(this);
      timer.schedule(startSequence, 500);

    } else {
      if (gui.targetFile != null && gui.targetFile.exists()) {
        Timer timer = new Timer(true);
        TimerTask openSequence = new OpenLastProjectTask(this);
        timer.schedule(openSequence, 100);
      }
    }

    // This flag gates the update check below: it starts true only in "default" mode and is cleared
    // when the trial guide is scheduled.
    boolean placeTrialGuide = Constants.getMode().equals("default") ? true : false;
    // show the trial guide if there is no license, or for a trial license that passes the day check
    if (Branding.getBrand().getTrialGuideResources() != null
        && (!gui.licenseSpace.isLicensed(gui.getLicenseName()) || (gui.licenseSpace.isTrial(gui
            .getLicenseName()) && gui.licenseSpace.expiresWithin(gui.getLicenseName(), 45)))) {
      // The day check above is expiresWithin with a value of 45 for the current license name.
      placeTrialGuide = false;

      Timer tgTimer = new Timer(true);
      TimerTask trialGuideSequence = new TrialGuideTask(this);
      tgTimer.schedule(trialGuideSequence, 500);
    }

    // perform software update check if enabled and in default run mode
    if (placeTrialGuide && Branding.getBrand().canCheckForUpdates()) {
      // The update check runs only when the check-on-startup preference is true, which is the
      // default when it is unset.
      if (controller.getApplication().getPreferences().getNode("check-for-updates")
          .getBoolean("check-on-startup", true)) {
        Timer uTimer = new Timer(true);
        TimerTask updateCheckSequence = new UpdateCheckTask(this);
        uTimer.schedule(updateCheckSequence, 500);
      }
    }

  }
}
