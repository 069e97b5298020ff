/*
 * Provider column of FlavorTableModel, 60 wide, showing each AvailableFlavor's provider label as a
 * String and passing other row objects through. It reports itself editable, while
 * FlavorTableModel.setValueAt acts only on column 0.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.assemblies.seaview.any.FlavorRepository.AvailableFlavor;
import com.miretra.widgets.table.Column;

public class ProviderColumn extends Column {

	final FlavorTableModel owner;

    public ProviderColumn(FlavorTableModel owner) {
    	this.owner = owner;

        this.setHeader("Provider");
        this.setColumnClass(String.class);
        this.setWidth(60);

    }

    /**
     * @see com.miretra.widgets.table.Column#getValue(Object)
     */
    @Override
    public Object getValue(Object object) {

    	if (object instanceof AvailableFlavor) {
    		return ((AvailableFlavor)object).provider.label();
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
