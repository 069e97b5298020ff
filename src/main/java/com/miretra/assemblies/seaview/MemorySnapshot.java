/*
 * Captures one row of the memory table. On construction it runs garbage collection, reads used
 * heap and works out deltas against the oldest and the newest earlier snapshot. It copies the
 * current count of each object-count column, then pushes itself onto the owner's stack, refreshes
 * the model and scrolls to the new last row. The owner's runtime, model and table must be set
 * before the first snapshot is made.
 */
package com.miretra.assemblies.seaview;

import java.util.HashMap;
import java.util.Map;

class MemorySnapshot {

    final String label;

    final long usedBytes;

    final long deltaFromBaseline;

    final long deltaFromPrevious;

    /**
     * Keyed by ObjectCountColumn instance, each holding a Long count taken at capture time.
     */
    final Map valuesByColumn;

    final MemoryStatsDialog owner;

    MemorySnapshot(MemoryStatsDialog owner, String a_Label) {

        this.owner = owner;
        valuesByColumn = new HashMap();

        label = a_Label;

        // Three rounds of gc with 100 ms pauses, about 300 ms in all, let collection settle before
        // heap use is read; interruption is ignored.
        for (int i = 0; i < 3; i++) {
            System.gc();
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }

        usedBytes = owner.runtime.totalMemory() - owner.runtime.freeMemory();

        // Index 0 is the oldest entry; with an empty stack this snapshot is the baseline and both
        // deltas are 0.
        MemorySnapshot baseline = (owner.snapshots.size() > 0 ? (MemorySnapshot) owner.snapshots
                .get(0)
                : null);
        deltaFromBaseline = (baseline == null ? 0
                : usedBytes - baseline.usedBytes);

        // peek reads the newest entry before this one is pushed, so 80 MB now after 75 MB gives 5
        // MB.
        MemorySnapshot last = (owner.snapshots.size() > 0 ? (MemorySnapshot) owner.snapshots
                .peek()
                : null);
        deltaFromPrevious = (last == null ? 0 : usedBytes - last.usedBytes);

        for (int i = 0; i < owner.model.getColumnSpecCount(); i++) {
            if (owner.model.getColumnSpec(i) instanceof ObjectCountColumn) {
                ObjectCountColumn oc = (ObjectCountColumn) owner.model.getColumnSpec(i);
                valuesByColumn.put(oc, new Long(oc.counter.count));
            }
        }

        owner.snapshots.add(this);
        owner.model.setRows(owner.snapshots);
        owner.table
                .scrollRectToVisible(owner.table.getCellRect(
                        owner.snapshots.size() - 1, 0, true));
    }

}
