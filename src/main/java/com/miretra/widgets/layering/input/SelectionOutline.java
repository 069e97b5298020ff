package com.miretra.widgets.layering.input;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The SelectionOutline is an OutlineNode that outlines the bounds of the
 * selected item <b>and </b> the location of the mouse.
 * 
 */
public class SelectionOutline extends OutlineNode {
  final DiagramSelection selection;
  public SelectionOutline(DiagramSelection selection) {
    // The superclass gets the model held at construction; a later change to selection.model does
    // not reach it.
    super(selection.model);
    this.selection = selection;
  }

  /**
   * Paints this object
   * 
   * @param paintContext
   *          PPaintContext
   */
  @java.lang.Override
  public void paint(PPaintContext paintContext) {
    // Paints only while the selection is active and both a selected item and a mouse position
    // exist.
    if (isOutlineVisible()) {
      super.paint(paintContext);
    }
  }

  /**
   * Sets the paint and stroke used for the outline
   */
  @java.lang.Override
  protected void applyStroke(Graphics2D g2, boolean diagonal) {
    g2.setPaint(Color.BLACK);
    // Always black, with the first stroke or its diagonal variant.
    if (!diagonal) {
      g2.setStroke(strokes[0]);
    } else {
      g2.setStroke(diagonalStrokes[0]);
    }
  }

  /**
   * Refreshes the current bounds and visible attributes of this node.
   * Repaints this node as well.
   */
  @java.lang.Override
  public void refreshOutline() {
    // While hidden, no bounds or paint are invalidated.
    if (isOutlineVisible()) {
      super.refreshOutline();

      invalidateFullBounds();
      invalidateLayout();
      invalidatePaint();
      repaint();
    }
  }

  @java.lang.Override
  protected Rectangle getSelectionBounds() {
    // The selected item must be a LayerNode while active; any other DiagramItem fails this cast.
    return selection.active && selection.selected != null
        ? ((LayerNode) selection.selected)
            .getBounds().getBounds()
        : null;
  }

  @java.lang.Override
  protected Rectangle getPointBounds() {
    // The mouse point, in view coordinates, as a 1x1 rectangle truncated to whole units.
    return selection.active && selection.mousePosition != null
        ? new Rectangle((int) selection.mousePosition.getX(),
            (int) selection.mousePosition.getY(), 1, 1)
        : null;
  }

  private boolean isOutlineVisible() {
    return selection.active && selection.selected != null
        && selection.mousePosition != null;
  }

}
