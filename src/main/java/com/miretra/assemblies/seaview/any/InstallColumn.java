/*
 * Editable Boolean checkbox column, 10 wide, showing each AvailableFlavor's installed flag; rows
 * of other types pass through unchanged. As the first column FlavorTableModel adds, its edits
 * arrive there as column 0 and toggle the flag.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.assemblies.seaview.any.FlavorRepository.AvailableFlavor;
import com.miretra.widgets.table.Column;

public class InstallColumn extends Column {

	final FlavorTableModel owner;
	
    public InstallColumn(FlavorTableModel owner) {
    	this.owner = owner;

        this.setHeader("Install");
        this.setColumnClass(Boolean.class);
        this.setWidth(10);
    }


    /**
     * @see com.miretra.widgets.table.Column#getValue(Object)
     */
    @Override
    public Object getValue(Object object) {

    	if (object instanceof AvailableFlavor) {
    		return ((AvailableFlavor)object).installed;
    	} else {
            return object;
    	}
    	
    }

    
    /**
     * @see com.miretra.widgets.table.Column#isEditable()
     */
    @Override
    public boolean isEditable() { return true; }

}
