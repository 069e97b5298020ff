/*
 * Receives dispatched mouse-move events, casts each to a Piccolo input event and hands its canvas
 * position to the owner's selectAt.
 */
package com.miretra.widgets.layering.input;

import com.miretra.widgets.DispatchListener;

import edu.umd.cs.piccolo.event.PInputEvent;

class ItemHoverHandler implements DispatchListener {
  final DiagramMouseHandler owner;

  ItemHoverHandler(DiagramMouseHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onDispatch(Object v) {
    final PInputEvent e = (PInputEvent) v;
    owner.selectAt(e.getCanvasPosition());
  }

}
