package com.miretra.assemblies.seaview.any;

import com.miretra.widgets.table.RowTableModel;

/**
 * Table model with a single untitled flavor column.
 */
public class HelpTextPanel extends RowTableModel {

	final FlavorTable owner;
	
	public HelpTextPanel(FlavorTable owner, String title) {

		super(false);
		this.owner = owner;

		// The only column returns each row object unchanged, so cells hold AvailableFlavor values.
		this.addColumn(new HelpTextColumn(this));

		this.setTitle(title);
	}
}
