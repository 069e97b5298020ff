package com.miretra.widgets.layering.input;

import com.miretra.widgets.proptable.BooleanProperty;

/**
 * The diagram's "Locked" row: editable while a diagram is loaded, even a locked one (so it can be
 * unlocked).
 */
class LockedPropertyField extends BooleanProperty {

	final DiagramPropertiesModel owner;

	LockedPropertyField(DiagramPropertiesModel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public boolean isEditable() {
		return owner.diagram != null;
	}
}
