/*
 * Base for columns in the memory table: it sets the title and casts each row object to
 * MemorySnapshot before asking the subclass for the cell value.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.table.ColumnSpec;

abstract class StatsColumn extends ColumnSpec {

    final MemoryStatsDialog owner;

    StatsColumn(MemoryStatsDialog owner, String title) {
        super();
        this.owner = owner;
        setTitle(title);
    }

    @Override
    public final Object valueFor(Object obj) {
        return getValue((MemorySnapshot) obj);
    }

    protected abstract Object getValue(MemorySnapshot a_Snapshot);

}
