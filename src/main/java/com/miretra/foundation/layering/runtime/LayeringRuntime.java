package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.nodes.OrderedNode;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.foundation.layering.LayeringSystemCalculator;
import com.miretra.foundation.layering.NodeResolver;
import com.miretra.foundation.layering.Violation;

import java.util.HashMap;
import java.util.Map;

/**
 * A layering model at runtime: its cells are bound to model items, indexed by item.
 */
public class LayeringRuntime extends LayeringModel {

	/**
	 * Cells by the item they are bound to.
	 */
	protected final Map<Object, Object> cellsByNode = new HashMap<>();

	/**
	 * Cells by an item nested in the item they are bound to (filled as items are resolved).
	 */
	protected final Map<Object, Object> parentIndex = new HashMap<>();

	private Map nodeRegistry;

	public LayeringRuntime(RuntimeContainer parent) {
		super(parent);
	}

	protected boolean isEnabled() {
		return true;
	}

	/**
	 * The map used as node registry; null gives a plain hash map.
	 */
	protected Map newIndex() {
		return new HashMap<>();
	}

	/**
	 * The registered items, mapped to their cells.
	 */
	public Map getNodeRegistry() {
		if (nodeRegistry == null) {
			nodeRegistry = newIndex();
			if (nodeRegistry == null) {
				nodeRegistry = new HashMap<>();
			}
		}
		return nodeRegistry;
	}

	protected void initializeCells() {
		refreshItems(true);
	}

	/**
	 * Re-indexes the cells by their bound items; with links, the cells' edges are rebuilt too.
	 */
	public void refreshItems(boolean links) {
		cellsByNode.clear();
		parentIndex.clear();
		for (CodeCell c : getCells(true, false)) {
			if (c.getBinding() != null && c.getBinding().getItem() != null) {
				cellsByNode.put(c.getBinding().getItem(), c);
				getNodeRegistry().put(c.getBinding().getItem(), c);
			}
			if (links && c instanceof RuntimeCell) {
				((RuntimeCell) c).buildLinks();
			}
		}
	}

	/**
	 * The cell bound to the item, or to its nearest ancestor.
	 */
	public RuntimeCell findCell(Object item) {
		for (CodeNode n = NodeResolver.resolveNode(item); n != null; n = n.getParent()) {
			Object c = cellsByNode.get(n);
			if (c instanceof RuntimeCell) {
				return (RuntimeCell) c;
			}
		}
		return null;
	}

	public void refresh() {
		if (isEnabled()) {
			refreshItems(false);
		}
	}

	public void recompute() {
		if (isEnabled()) {
			initializeCells();
		}
	}

	public String describe(LayeringNode node) {
		return "Diagram \"" + node.getName() + "\": " + node.getCells().size() + " cells";
	}

	/**
	 * Puts the items of the view's model that break this diagram into the map, keyed by item, each
	 * with the number of its offending dependencies as order.
	 */
	public void collectNodes(HierarchyView view, Map items, Object filter) {
		if (view == null || view.getRoot() == null) {
			return;
		}
		ModelTree tree = view.getRoot().getModel();
		LayeringSystem sys = new LayeringSystem(getRoot().getPathSeparator());
		sys.addLayeringModel(this);
		LayeringSystemCalculator calc = new LayeringSystemCalculator(sys, false);
		calc.calculate(tree);
		for (Violation v : calc.getViolations()) {
			OrderedNode o = (OrderedNode) items.get(v.getSourceNode());
			if (o == null) {
				items.put(v.getSourceNode(), new OrderedNode(v.getSourceNode(), v.getWeight()));
			} else {
				o.order += v.getWeight();
			}
		}
	}
}
