/*
 * Version column of FlavorTableModel, 10 wide, showing an AvailableFlavor's version through
 * toString and passing other row objects through unchanged; version must be non-null for flavor
 * rows.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.assemblies.seaview.any.FlavorRepository.AvailableFlavor;
import com.miretra.widgets.table.Column;

public class VersionColumn extends Column {

	final FlavorTableModel owner;

    public VersionColumn(FlavorTableModel owner) {
    	this.owner = owner;

        this.setHeader("Version");
        this.setColumnClass(String.class);
        this.setWidth(10);
    }

    /**
     * @see com.miretra.widgets.table.Column#getValue(Object)
     */
    @Override
    public Object getValue(Object object) {

    	if (object instanceof AvailableFlavor) {
    		return ((AvailableFlavor)object).version.toString();
    	} else {
            return object;
    	}
    	
    }
}
