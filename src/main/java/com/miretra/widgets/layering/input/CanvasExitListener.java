/*
 * When the pointer leaves the diagram canvas, this clears the single selection. If a drag-connect
 * is under way, it also resets the drag source, the drag point and the drag flag, then repaints.
 */
package com.miretra.widgets.layering.input;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CanvasExitListener extends MouseAdapter {

  final DiagramView diagram;
  final DiagramMouseHandler owner;

  CanvasExitListener(DiagramMouseHandler owner, DiagramView diagram) {
    this.owner = owner;
    this.diagram = diagram;
  }

  @Override
  public void mouseExited(MouseEvent e) {

    diagram.selectSingle((DiagramItem) null);

    if (diagram.dragConnecting) {

      // Clear drag connect state and repaint
      new DragConnectActivity(owner, diagram.view.getLayeringModel(), e
          .getX(), e.getY()).clearDragState();

    }

  }

}
