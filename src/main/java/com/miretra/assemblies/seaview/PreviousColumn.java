/*
 * Column showing, in megabytes, the change in used heap since the snapshot just before, zero for
 * the first.
 */
package com.miretra.assemblies.seaview;

class PreviousColumn extends AbstractMemoryColumn {

    final MemoryStatsDialog owner;

    PreviousColumn(MemoryStatsDialog owner) {
        super(owner, "~Previous");
        this.owner = owner;
    }

    @Override
    protected long getBytes(MemorySnapshot a_Snapshot) {
        return a_Snapshot.deltaFromPrevious;
    }

}
