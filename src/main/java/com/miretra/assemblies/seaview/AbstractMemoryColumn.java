/*
 * Base for table columns that show a snapshot's byte count in megabytes: each subclass picks the
 * count through getBytes, and the renderer prints it with exactly two decimal places.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.table.NumberCellRenderer;

import java.text.DecimalFormat;
import java.text.NumberFormat;

abstract class AbstractMemoryColumn extends StatsColumn {

    final MemoryStatsDialog owner;

    AbstractMemoryColumn(MemoryStatsDialog owner, String title) {

        super(owner, title);

        this.owner = owner;

        setValueClass(Number.class);
        setWidth(150);

        NumberFormat nf = DecimalFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        setRenderer(new NumberCellRenderer(nf));
    }

    @Override
    public final Object getValue(MemorySnapshot a_Snapshot) {
        // Divides by 1048576, so 5242880 bytes shows as 5.00, and a negative delta stays negative.
        return new Float(getBytes(a_Snapshot) / (1024f * 1024f));
    }

    protected abstract long getBytes(MemorySnapshot a_Snapshot);

}
