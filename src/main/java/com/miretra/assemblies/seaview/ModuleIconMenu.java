/*
 * Choice menu that mirrors the selected project's show-as-module flag. Item 0 is selected when the
 * root is not shown as a module and item 1 when it is. All other project events are ignored.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ProjectView;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.widgets.action.ChoiceListener;
import com.miretra.widgets.action.ChoiceMenu;
import com.miretra.runner.Flavor;

/**
 * Menu for choosing whether the module icon should be shown.
 * 
 */
public class ModuleIconMenu extends ChoiceMenu implements ProjectListener
{
  public ModuleIconMenu(ChoiceListener listener)
  {
    super(listener);
  }

  @Override
  public void projectAdded(ProjectContext pc)
  {
  }

  /**
   * Sets the initial value of the menu choice from the selected project.
   */
  @Override
  public void projectSelected(ProjectContext pc)
  {
    if(pc instanceof ProjectFile)
    {
      ProjectFile pf = (ProjectFile)pc;
      // When a project file has no saved state, the root first takes the flag from the project
      // settings so that the menu reflects it; errors are ignored.
      if(pf.getSavedState() == null)
      {
        try
        {
          pc.getRoot().setShowAsModule(pc.getSettings().isShowAsModule());
        }
        catch(Exception e2)
        {}
      }
    }

    // Any exception here leaves the current selection unchanged.
    try
    {
      boolean s = pc.getRoot().isShowAsModule();
      if(!s)
        getItem(0).setSelected(true);
      else
        getItem(1).setSelected(true);
    }
    catch(Exception e)
    {}
  }

  @Override
  public void projectViewLoaded(ProjectContext pc, ProjectView obj)
  {
  }

  @Override
  public void projectViewCancelled(ProjectContext pc)
  {
  }

  @Override
  public void projectClosed(ProjectContext pc)
  {
  }

  @Override
  public void projectStateChanged(ProjectContext pc)
  {
  }

  @Override
  public void projectFilterStateChanged(ProjectContext pc)
  {
  }

  @Override
  public void flavorChanged(Flavor item)
  {
  }
}
