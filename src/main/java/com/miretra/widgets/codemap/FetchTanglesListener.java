/*
 * Asks the listener for a fresh build result whenever the bound button is clicked, always passing
 * the same fixed flags.
 */
package com.miretra.widgets.codemap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FetchTanglesListener implements ActionListener {
  
  final CodemapTableListener listener;
  
  final CouplingTableWidget widget;
  
  FetchTanglesListener(CouplingTableWidget tableWidget, CodemapTableListener l) {
    this.widget = tableWidget;
    this.listener = l;
  }
  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
        listener.fetchBuildResult(true, true, true, false, false);
  }
  
}
