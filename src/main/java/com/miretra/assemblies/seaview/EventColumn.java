/*
 * Column of the memory table that shows each snapshot's label as plain text in a 300-pixel column.
 */
package com.miretra.assemblies.seaview;

import javax.swing.table.DefaultTableCellRenderer;

class EventColumn extends StatsColumn {

    final MemoryStatsDialog owner;

    EventColumn(MemoryStatsDialog owner) {

        super(owner, "Event");

        this.owner = owner;

        setValueClass(String.class);
        setWidth(300);

        setRenderer(new DefaultTableCellRenderer());
    }

    @Override
    public Object getValue(MemorySnapshot a_Snapshot) {
        // The label is the text passed when the snapshot was created.
        return a_Snapshot.label;
    }

}
