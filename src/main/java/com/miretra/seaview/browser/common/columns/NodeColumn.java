/*
 * Adds a table column showing one endpoint of a dependency-edge row as a model node where
 * possible. It draws cells with a shared NodeRenderer, whose base node also picks the model used
 * to map graph nodes to code nodes.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.Sides;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.widgets.table.TableColumnSpec;

/**
 * The model node at one end (0: from, 1: to) of a dependency edge row.
 */
public class NodeColumn extends TableColumnSpec {

	private final NodeRenderer renderer;

	private final byte side;

	public NodeColumn(NodeRenderer renderer, byte side) {
		this.renderer = renderer;
		this.side = side;
		// Only Sides.SOURCE makes a "From" column; any other side value is treated as the target
		// end.
		setTitle(side == Sides.SOURCE ? "From" : "To");
		setType(CodeNode.class);
		setPreferredWidth(250);
		setRenderer(renderer);
	}

	@Override
	public NodeRenderer getRenderer() {
		return renderer;
	}

	@Override
	public Object getValue(Object row) {
		// Rows that are not edges are shown as they are.
		if (!(row instanceof GraphEdge))
			return row;
		GraphNode g = side == Sides.SOURCE ? ((GraphEdge) row).from : ((GraphEdge) row).to;
		if (g.data instanceof CodeNode)
			return g.data;
		// Without a base node there is no model to search, and the column falls back to the raw
		// graph node. The NodeRenderer then draws that node with default text and no icon.
		ModelTree t = renderer.getBaseNode() != null ? renderer.getBaseNode().getModel() : null;
		CodeNode n = t != null ? t.getCodeNode(g) : null;
		return n != null ? n : g;
	}
}
