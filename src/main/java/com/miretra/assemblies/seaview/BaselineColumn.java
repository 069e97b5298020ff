/*
 * Column that shows, in megabytes, how far a snapshot's used heap has moved from the first
 * snapshot taken.
 */
package com.miretra.assemblies.seaview;

class BaselineColumn extends AbstractMemoryColumn {

    final MemoryStatsDialog owner;

    BaselineColumn(MemoryStatsDialog owner) {
        super(owner, "~Baseline");
        this.owner = owner;
    }

    @Override
    protected long getBytes(MemorySnapshot a_Snapshot) {
        return a_Snapshot.deltaFromBaseline;
    }

}
