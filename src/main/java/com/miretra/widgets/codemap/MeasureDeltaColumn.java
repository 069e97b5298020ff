/*
 * A narrow, unnamed column that shows how each issue's measure changed since the last build, as an
 * icon in the cell and as text from getText. The sign of the delta picks better, worse or
 * unchanged. A null delta means new only when the widget has a current result that is not a first
 * run.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;

import javax.swing.JLabel;

@SuppressWarnings("serial")
class MeasureDeltaColumn extends ItemNameColumn {
  
  /**
   * A typed reference to the widget, used for currentBuildResult and iconHashMap.
   */
  final CouplingTableWidget widget2;

  public MeasureDeltaColumn(CouplingTableWidget tableWidget) {
    super(tableWidget, "");
    this.widget2 = tableWidget;
    
    // make column thin
    
    setWidth(5);
    
  }
  
  @Override
  public String getText(Object o) {
    
    if (o != null && o instanceof BuildIssue) {

      BuildIssue p = (BuildIssue) o;
      
      if (p.getMeasureDelta() != null) {
        if (p.getMeasureDelta().intValue() < 0) {
          // For example, a delta of -4 gives "Better by 4", and +2 gives "Worse by 2".
          return ("Better by " + Math.abs(p.getMeasureDelta().intValue()));
        } else if (p.getMeasureDelta().intValue() > 0) {
          return ("Worse by " + Math.abs(p.getMeasureDelta().intValue()));
        } else {
          return ("Unchanged");
        }
      } else {

        if (widget2.currentBuildResult != null
          && !widget2.currentBuildResult.isFirstRun())
          return ("New");
      }
    }

    return null;
  }

  @Override
  protected void configureLabel(JLabel renderer,
  BuildIssue p) {

    // The text is cleared so the cell shows only the icon.
    renderer.setText("");
    
    if (p.getMeasureDelta() == null) {

      // This matches getText: with no result, or on a first run, a null delta gets no icon instead
      // of the new icon.
      if (widget2.currentBuildResult == null
        || widget2.currentBuildResult.isFirstRun())
        renderer.setIcon(null);
      else
        renderer.setIcon(widget2.iconHashMap.get(CouplingTableWidget.XSNEW_IMAGE));

    } else {
      if (p.getMeasureDelta().intValue() < 0) {
        renderer.setIcon(widget2.iconHashMap.get(CouplingTableWidget.XSBETTER_IMAGE));
      } else if (p.getMeasureDelta().intValue() > 0) {
        renderer.setIcon(widget2.iconHashMap.get(CouplingTableWidget.XSWORSE_IMAGE));
      } else {
        renderer.setIcon(widget2.iconHashMap.get(CouplingTableWidget.XSUNCHANGED_IMAGE));
      }
    }
    
  }
  
}
