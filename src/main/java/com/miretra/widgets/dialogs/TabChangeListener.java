/*
 * Forwards every change event of the tabbed pane to onTabChanged, which reloads the selected page
 * and rechecks the OK button.
 */
package com.miretra.widgets.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {

  final TabbedDialog dialog;

  TabChangeListener(TabbedDialog d) {
    dialog = d;
  }

  @Override
  public void stateChanged(ChangeEvent ce) {
    dialog.onTabChanged();
  }
  
}
