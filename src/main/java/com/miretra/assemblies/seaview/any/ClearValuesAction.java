/*
 * Reset button action for ProjectParametersPanel: sets every parameter row to null, then refreshes
 * the table and reruns validatePage so the messages and the copy action follow the emptied values.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.widgets.properties.Property;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearValuesAction extends AbstractAction {

	final ProjectParametersPanel owner;
	
	ClearValuesAction(ProjectParametersPanel owner) {
		super("Clear values");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		for (int i = 0; i < owner.parameterModel.propertyCount(); i++) {
			Property property = owner.parameterModel.getProperty(i);
			property.setValueAndMark(null);
			
		}
		owner.parameterModel.fireTableDataChanged();
		owner.validatePage();
	}

}
