package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Graph;

/**
 * A loaded model: the graph of its items and dependencies, and the source it came from (the
 * loader, e.g. a flavor runner, or the owner of a derived model). A reloaded model may keep the
 * model it replaces as baseline, to tell how much changed.
 */
public class XBModel {

	public final Graph graph;

	public final Object source;

	private XBModel baseline;

	public XBModel(Graph graph, Object source) {
		this.graph = graph;
		this.source = source;
	}

	/** Sets the model this one replaces (null for none). */
	public void setBaseline(XBModel baseline) {
		this.baseline = baseline;
	}

	public XBModel getBaseline() {
		return baseline;
	}

	/** True if there is a baseline to compare with. */
	public boolean hasDelta() {
		return baseline != null;
	}

	/** The change since the baseline. */
	public ModelDelta computeDelta() {
		return new ModelDelta(baseline.graph, graph);
	}
}
