/*
 * Forwards each dispatched timed click, which is still the raw input event, to the diagram view's
 * onRename.
 */
package com.miretra.widgets.layering.input;

import com.miretra.widgets.DispatchListener;

class ItemToggleHandler implements DispatchListener {

  final DiagramMouseHandler owner;

  ItemToggleHandler(DiagramMouseHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onDispatch(Object item) {
    owner.diagramView.onRename(item);
  }

}
