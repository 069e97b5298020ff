/*
 * Forwards selections to a ModelViewWindowlet: a selected NodeFactory is set on the owner's
 * factorySelection before the owner refreshes, and any other object is ignored.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.widgets.actions.SelectionListener;

class ModelSelectionListener implements SelectionListener {

	final ModelViewWindowlet owner;

	ModelSelectionListener(ModelViewWindowlet owner) {
		this.owner = owner;
	}

	@Override
	public void selectionChanged(Object o) {
		if (o instanceof NodeFactory) {
			owner.factorySelection.setNodeFactory((NodeFactory) o);
			owner.refresh();
		}
	}
}
