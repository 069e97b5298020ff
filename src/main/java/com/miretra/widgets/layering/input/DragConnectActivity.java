/*
 * Completes or cancels a drag-connect on the diagram view. The constructor captures the drag
 * source and the item at the given point, but only while drag-connect is on and a source exists.
 * execute connects the two when both are CellNodes and clears the drag state afterwards, even if
 * connecting throws.
 */
package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.commands.ModelActivity;

import java.awt.geom.Point2D;

/**
 * Activity used in drag-connect mode. When executed it connects the drag
 * source cell to the cell under the pointer.
 */
public class DragConnectActivity extends ModelActivity {

  DiagramItem fromItem = null;
  DiagramItem toItem = null;

  final DiagramMouseHandler owner;

  public DragConnectActivity(DiagramMouseHandler owner, LayeringModel model, int x,
      int y) {
    super(model);

    this.owner = owner;

    if (owner.diagramView.dragConnecting && owner.diagramView.dragSource != null) {
      fromItem = owner.diagramView.dragSource;
      toItem = owner.diagramView.pickAt(x, y);
    }

  }

  @Override
  public boolean isImmediate() {
    return true;
  }

  @Override
  public synchronized String execute() {

    try {

      if (toItem != null && toItem instanceof CellNode && fromItem != null
          && fromItem instanceof CellNode) {

        result = ((CellNode) fromItem).connectTo((CellNode) toItem);

      }

    } finally {

      clearDragState();

    }

    return null;

  }

  /**
   * Resets the view's drag source, drag point and flag, then repaints the display. It is also
   * called on its own to cancel a drag-connect.
   */
  public void clearDragState() {
    owner.diagramView.setDragSource((DiagramItem) null);
    owner.diagramView.setDragPoint((Point2D) null);
    owner.diagramView.dragConnecting = false;
    owner.diagramView.getDisplay().repaint();
  }

}
