/*
 * Column that shows the used heap measured by each snapshot, converted to megabytes by the parent
 * class.
 */
package com.miretra.assemblies.seaview;

class MemoryMbColumn extends AbstractMemoryColumn {

    final MemoryStatsDialog owner;

    MemoryMbColumn(MemoryStatsDialog owner) {
        super(owner, "Memory (MB)");
        this.owner = owner;
    }

    @Override
    protected long getBytes(MemorySnapshot a_Snapshot) {
        return a_Snapshot.usedBytes;
    }

}
