/*
 * A text row whose editability follows the owning properties model: editable only while a diagram
 * is loaded and that diagram is not locked.
 */
package com.miretra.widgets.layering.input;

import com.miretra.widgets.proptable.TextProperty;

class DiagramPropertyField extends TextProperty {

  final DiagramPropertiesModel owner;

  public DiagramPropertyField(DiagramPropertiesModel owner, String name,
      boolean editable) {
    super(name, editable);

    this.owner = owner;
  }

  @Override
  public boolean isEditable() {
    if (owner.diagram == null)
      return false;
    return !owner.diagram.isLocked();
  }

}
