package com.miretra.foundation.hiView.labels;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.util.IntLabelMap;

/**
 * Labels edges by their type codes: each code is a bit, and the label of an edge joins the
 * labels of its bits. Nothing is excluded, hidden or collapsed.
 */
public class IndexedLabelProvider implements NodeLabelProvider {

	/** Label by type code. */
	protected final IntLabelMap labels = new IntLabelMap();

	private final int defaultWeight;

	/**
	 * @param defaultWeight the weight of an edge that records no dependency count
	 */
	public IndexedLabelProvider(int defaultWeight) {
		this.defaultWeight = defaultWeight;
	}

	public int edgeType(GraphEdge edge) {
		return edge.getFlags();
	}

	public String typeLabel(int type) {
		StringBuilder sb = new StringBuilder();
		for (int bit = 1; bit != 0 && bit <= type; bit <<= 1) {
			if ((type & bit) != 0) {
				String l = labels.get(bit);
				if (l != null)
					sb.append(sb.length() > 0 ? ", " : "").append(l);
			}
		}
		return sb.toString();
	}

	public String edgeLabel(GraphEdge edge) {
		return typeLabel(edgeType(edge));
	}

	public int edgeWeight(GraphEdge edge) {
		return edge.getWeight() > 0 ? edge.getWeight() : defaultWeight;
	}

	public boolean matchesType(GraphEdge edge, int types) {
		return (edge.getFlags() & types) != 0;
	}

	public boolean isExcluded(GraphNode node) {
		return false;
	}

	public boolean isCollapsed(GraphNode node) {
		return false;
	}

	public boolean isHidden(GraphNode node) {
		return false;
	}
}
