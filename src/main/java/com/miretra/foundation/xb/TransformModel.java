package com.miretra.foundation.xb;

import com.miretra.foundation.graph.Graph;

/**
 * A model derived by transformations (renames) from a loaded one; its items may be
 * {@link TransformedItem}s.
 */
public class TransformModel extends XBModel {

	private final int visitAction;

	/**
	 * @param visitAction what a viewer does when an item is visited (a code of the viewer)
	 */
	public TransformModel(Graph graph, Object source, int visitAction) {
		super(graph, source);
		this.visitAction = visitAction;
	}

	public int getVisitAction() {
		return visitAction;
	}
}
