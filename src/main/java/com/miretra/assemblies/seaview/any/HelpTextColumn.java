/*
 * Single blank-headed column, 240 wide, whose cell value is the row object itself, typed as
 * AvailableFlavor.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.assemblies.seaview.any.FlavorRepository.AvailableFlavor;
import com.miretra.widgets.table.Column;

public class HelpTextColumn extends Column {

	final HelpTextPanel owner;
	
	public HelpTextColumn(HelpTextPanel owner) {
		this.owner = owner;

		this.setHeader("  ");
		this.setColumnClass(AvailableFlavor.class);
		this.setWidth(240);
	}

	@Override
	public Object getValue(Object row) {
		return row;
	}
}
