/*
 * Forwards each dispatched double-click, which is still the raw input event, to the diagram view's
 * onDoubleClick.
 */
package com.miretra.widgets.layering.input;

import com.miretra.widgets.DispatchListener;

class ItemSelectHandler implements DispatchListener {

  final DiagramMouseHandler owner;

  ItemSelectHandler(DiagramMouseHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onDispatch(Object item) {
    owner.diagramView.onDoubleClick(item);
  }

}
