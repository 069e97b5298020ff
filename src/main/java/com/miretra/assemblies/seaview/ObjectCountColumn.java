/*
 * Column that shows, for each snapshot, the count its instance counter had when the snapshot was
 * taken, in the locale's default number format.
 */
package com.miretra.assemblies.seaview;

import com.miretra.util.InstanceCounter;
import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

class ObjectCountColumn extends StatsColumn {

    final InstanceCounter counter;

    final MemoryStatsDialog owner;

    ObjectCountColumn(MemoryStatsDialog owner, String a_Title,
            InstanceCounter a_Counter) {

        super(owner, a_Title);

        this.owner = owner;
        this.counter = a_Counter;

        setValueClass(Number.class);
        setWidth(150);

        setRenderer(new NumberCellRenderer(NumberFormat.getInstance()));
    }

    @Override
    protected Object getValue(MemorySnapshot a_Snapshot) {
        // Looks the count up by this column object, the key MemorySnapshot used; the result is
        // null for a snapshot taken before this column existed.
        return a_Snapshot.valuesByColumn.get(this);
    }

}
