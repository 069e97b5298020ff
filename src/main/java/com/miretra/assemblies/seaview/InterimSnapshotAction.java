/*
 * Toolbar handler that records one snapshot, labelled as interim, each time it runs.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.actions.ActionHandler;

import javax.swing.Action;

class InterimSnapshotAction extends ActionHandler {

    final MemoryStatsDialog owner;

    InterimSnapshotAction(MemoryStatsDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void perform(Action action) {
        // The constructor adds the snapshot to the owner's stack and table, so nothing is kept
        // here.
        new MemorySnapshot(owner, "Interim snapshot");
    }

}
