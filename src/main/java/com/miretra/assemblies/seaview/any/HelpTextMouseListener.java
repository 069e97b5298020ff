/*
 * Mouse listener on the parameter table: entering puts the tooltip text at the pointer into the
 * help label, and leaving restores the prompt the label starts with.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.widgets.properties.PropertyTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HelpTextMouseListener extends MouseAdapter {

	final ProjectParametersPanel owner;
	
	HelpTextMouseListener(ProjectParametersPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		PropertyTable source = (PropertyTable) event.getSource();
		owner.helpLabel.setText(source.getToolTipText(event));
	}

	@Override
	public void mouseExited(MouseEvent event) {
		owner.helpLabel.setText("Mouseover the parameter to see the help");
	}

}
