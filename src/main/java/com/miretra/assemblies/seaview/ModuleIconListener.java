/*
 * Reacts to the module icon menu choice. For either of the two known strings it stores the flag in
 * the view settings and on the project's root, then fires a browser event and reloads the project.
 * Any other object or string is ignored.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserEvent;
import com.miretra.widgets.action.ChoiceListener;

public class ModuleIconListener implements ChoiceListener
{
  private BrowserController browser;
  
  public ModuleIconListener(BrowserController browser)
  {
    this.browser = browser;
  }

  @Override
  public void choiceMade(Object obj)
  {
    if(obj instanceof String)
    {
      String choice = (String)obj;
      boolean reloadProject = false;
      if(choice.equals("show-as-module-icon"))
      {          
        browser.getSettings().getViewSettings().setShowAsModule(true);
        // A failure on the root is printed and does not stop the reload.
        try
        {
          browser.getProject().getRoot().setShowAsModule(true);
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        reloadProject = true;
      }
      else if(choice.equals("show-as-not-module-icon"))
      {
      browser.getSettings().getViewSettings().setShowAsModule(false);            
      try
      {
        browser.getProject().getRoot().setShowAsModule(false);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
        reloadProject = true;
      }
      if(reloadProject)
      {
        // The event is fired before the reload starts, with code 2 passed as it stands.
        browser.fireEvent(new BrowserEvent(2));
        browser.getProject().reload(true);
      }
    }
  }
}
