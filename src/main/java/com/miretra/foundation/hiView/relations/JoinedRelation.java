package com.miretra.foundation.hiView.relations;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Sides;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.Relation;

import java.util.ArrayList;
import java.util.List;

/**
 * The dependencies two relations have in common, e.g. those selected in both the source and the
 * target tree. Endpoints come from the relation given for the side.
 */
public class JoinedRelation implements Relation {

	private final Relation targetSide;

	private final Relation sourceSide;

	private List<GraphEdge> edges;

	public JoinedRelation(Relation targetSide, Relation sourceSide) {
		this.targetSide = targetSide;
		this.sourceSide = sourceSide;
		reload();
	}

	public void reload() {
		targetSide.reload();
		sourceSide.reload();
		edges = new ArrayList<GraphEdge>(sourceSide.getEdges());
		edges.retainAll(targetSide.getEdges());
	}

	public List<GraphEdge> getEdges() {
		return edges;
	}

	public ModelTree getContext() {
		return sourceSide.getContext() != null ? sourceSide.getContext() : targetSide.getContext();
	}

	public CodeNode[] getEndpoints(byte side) {
		return (side == Sides.SOURCE ? sourceSide : targetSide).getEndpoints(side);
	}

	public boolean isTextOnly() {
		return sourceSide.isTextOnly() || targetSide.isTextOnly();
	}
}
