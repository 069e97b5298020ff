package com.miretra.assemblies.server.websockets.commands;

import com.miretra.seaview.browser.BrowserController;

import java.io.File;

class OpenBrowserTask implements Runnable
{
  final BrowserController controller;
  final OpenS101GuiCommand command;
  
  OpenBrowserTask(OpenS101GuiCommand command, BrowserController controller)
  {
    this.command = command;
    this.controller = controller;
  }

  public void run()
  {
    //make sure the main frame is visible
    controller.getApplication().getFrame().setVisible(true);
    
    // open the command's hsp file in the browser for this command's mode
    BrowserController.forMode(command.mode).openProject (new File(command.hspFile));
  }
}
