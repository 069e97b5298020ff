/*
 * Name column of FlavorTableModel, 260 wide; it hands back the whole row object as the cell value,
 * with AvailableFlavor as column class.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.assemblies.seaview.any.FlavorRepository.AvailableFlavor;
import com.miretra.widgets.table.Column;

public class NameColumn extends Column {

	final FlavorTableModel owner;
	
    public NameColumn(FlavorTableModel owner) {
    	this.owner = owner;

        this.setHeader("Name");
        this.setColumnClass(AvailableFlavor.class);
        this.setWidth(260);

    }


    /**
     * @see com.miretra.widgets.table.Column#getValue(Object)
     */
    @Override
    public Object getValue(Object object) {

    	return object;
    	
    }

}
