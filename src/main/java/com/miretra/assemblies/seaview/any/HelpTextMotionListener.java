/*
 * Mouse motion listener on the parameter table that copies the tooltip text under the pointer into
 * the panel's help label, showing "No help associated." where the cell has none.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.widgets.properties.PropertyTable;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class HelpTextMotionListener extends MouseMotionAdapter {

	final ProjectParametersPanel owner;
	
	HelpTextMotionListener(ProjectParametersPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		PropertyTable source = (PropertyTable) event.getSource();
		owner.helpLabel.setText(source.getToolTipText(event));
		if (source.getToolTipText(event) == null) {
			owner.helpLabel.setText("No help associated.");
		}

	}
}
