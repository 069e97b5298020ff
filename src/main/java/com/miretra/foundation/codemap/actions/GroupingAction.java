package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.CodemapLayering;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.runtime.LayeringMarker;

import java.util.List;

/**
 * Turns the grouping of the items that no partition takes ("orphans") on or off and rebuilds
 * the map; the partitions are opened when asked, and the given markers (cells) shown again.
 */
public class GroupingAction extends CodemapAction {

	private final CodemapRuntime runtime;
	private final CodemapLayering layering;
	private final boolean expandPartitions;
	private final List<LayeringMarker> markers;
	private final boolean on;

	public GroupingAction(CodemapRuntime runtime, CodemapLayering layering, boolean expandPartitions,
			List<LayeringMarker> markers, boolean on) {
		this.runtime = runtime;
		this.layering = layering;
		this.expandPartitions = expandPartitions;
		this.markers = markers;
		this.on = on;
	}

	public boolean hasEffect() {
		return runtime.isPartitioned() != on;
	}

	@Override
	public String execute() {
		runtime.setPartitioned(on);
		runtime.rebuildView();
		if (expandPartitions) {
			for (CodeCell c : layering.getRootLayer().getCells(false)) {
				if (c.isTyped()) {
					c.setExpanded(true);
				}
			}
		}
		if (markers != null) {
			for (LayeringMarker m : markers) {
				if (m instanceof CodeCell && ((CodeCell) m).getBinding() != null) {
					new ExposeNodeAction(((CodeCell) m).getBinding().getItem(), layering.getRootLayer(), expandPartitions,
							false, layering.expansionPolicy, false).execute();
				}
			}
		}
		return null;
	}
}
