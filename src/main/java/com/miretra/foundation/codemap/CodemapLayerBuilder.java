package com.miretra.foundation.codemap;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.layout.Layer;
import com.miretra.foundation.graph.layout.LayeredGraph;
import com.miretra.foundation.graph.layout.LayoutSettings;
import com.miretra.foundation.grouping.Group;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeGroup;
import com.miretra.foundation.hiView.builder.GraphBuilder;
import com.miretra.foundation.layering.CellBinding;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayerContainer;
import com.miretra.foundation.layering.LayerDescriptor;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.CellMetaNode;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeEdge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps model nodes to structure-map cells. A layer (or the grid of a cell) gets one row per
 * dependency level of its nodes, users above the nodes they use, the nodes first grouped by the
 * runtime's grouping strategy; cells are filled in only when they are expanded.
 */
public class CodemapLayerBuilder {

	private final ModelTree tree;

	/** The cells the overrides of the last attached meta node lead to. */
	private final List<CodeCell> targets = new ArrayList<>();

	public CodemapLayerBuilder(ModelTree tree) {
		this.tree = tree;
	}

	/**
	 * The node of this builder's tree that stands for the given one (the root for null).
	 */
	public CodeNode resolve(CodemapLayerBuilder builder, CodeNode node) {
		if (tree == null) {
			return node;
		}
		if (node == null || node.isRoot()) {
			return tree.getRoot();
		}
		return node.getModel() == tree ? node : tree.findNode(node.getKey(), true);
	}

	/**
	 * Rebuilds the top layer of the map from the parent node (sliced by the runtime's slicing).
	 */
	public void attach(LayeringRuntime layer, CodeNode parent, LayerDescriptor desc) {
		CodemapRuntime rt = (CodemapRuntime) layer.getRoot();
		layer.destroy();
		List<CodeNode> nodes = rt.getIsolated() != null ? rt.getIsolated() : rt.getSlicing().slice(parent);
		fill(layer, nodes, rt.getIsolated() != null || rt.getSlicing().qualifiedNames, true);
		layer.refreshItems(false);
	}

	/**
	 * Records the cells the overrides of the meta node's cell lead to.
	 */
	public void attach(CodemapLayerBuilder builder, CellMetaNode cm) {
		builder.targets.clear();
		for (java.util.Iterator<com.miretra.foundation.layering.Override> i = cm.getSource().getOutgoing(); i.hasNext();) {
			builder.targets.add(i.next().getTarget());
		}
	}

	/**
	 * Fills the (empty) child model of the cell with the meta node's children, depth levels down;
	 * the cell is marked changed when overrides lead out of it.
	 */
	public void attach(CodemapCell cell, LayerContainer childModel, CellMetaNode cm, int depth) {
		if (childModel.getRowCount() == 0 && depth > 0) {
			fill(childModel, new ArrayList<>(cm.getChildren()), false, true);
		}
		if (!targets.isEmpty()) {
			cell.markDirty();
		}
	}

	/**
	 * Fills the grid of the cell with the cells of its node's children (or its group's members),
	 * unless it has them already.
	 */
	public void populate(CodemapCell cell) {
		if (cell.getChildGrid().getRowCount() > 0 || cell.getBinding() == null) {
			return;
		}
		CodeNode n = cell.getBinding().getItem();
		if (n instanceof Group) {
			fill(cell.getChildGrid(), ((Group) n).members, false, false);
		} else {
			fill(cell.getChildGrid(), new ArrayList<>(n.getChildren()), false, true);
		}
	}

	/**
	 * @param grouped whether the nodes are grouped (not for the members of a group)
	 */
	private void fill(LayerContainer grid, List<CodeNode> nodes, boolean qualified, boolean grouped) {
		CodemapRuntime rt = (CodemapRuntime) grid.getModel().getRoot();
		List<CodeNode> shown = new ArrayList<>();
		for (CodeNode n : nodes) {
			if (n.isVisible()) {
				shown.add(n);
			}
		}
		Graph g = new GraphBuilder(new NodeGroup(shown)).build(shown);
		List<CodeNode> items = grouped ? rt.getGrouping().group(shown, g) : shown;
		if (grouped && rt.isPartitioned()) {
			List<CodeNode> rest = new ArrayList<>();
			for (CodeNode n : items) {
				if (!(n instanceof Group)) {
					rest.add(n);
				}
			}
			if (!rest.isEmpty() && rest.size() < items.size()) {
				items.removeAll(rest);
				items.add(new Group("OrphanGroup", "Others", false, rest));
			}
		}
		if (items.size() != shown.size() || !items.equals(shown)) {
			g = new GraphBuilder(new NodeGroup(items)).build(items);
		}
		LayeredGraph lg = new LayeredGraph(g, LayoutSettings.getDefault());
		for (int li = 0; li < lg.getLayerCount(); li++) {
			Layer layer = lg.getLayer(li);
			Row row = grid.appendRow();
			for (int i = 0; i < layer.size(); i++) {
				bind((CodemapCell) row.appendCell(), (CodeNode) layer.getItem(i).data, qualified);
			}
		}
	}

	private void bind(CodemapCell cell, CodeNode n, boolean qualified) {
		cell.setBinding(new CellBinding(n));
		if (n instanceof Group) {
			cell.setTitle(((Group) n).kind.equals("OrphanGroup") ? n.getName() : ((Group) n).kind);
			cell.applyPattern(new CodemapGroup((Group) n));
		} else {
			cell.setTitle(n.getDisplayName(qualified));
			cell.setNode(n.getPattern(true), n);
		}
		cell.setExpandable(n.isContainer());
	}

	/**
	 * Connects the visible cells of the map by the dependencies of the items they show: an item
	 * belongs to the deepest visible cell whose node holds it, and each pair of cells gets one
	 * edge weighing the number of item dependencies between them.
	 */
	static void linkDependencies(CodemapModel model) {
		List<CodeCell> cells = model.getCells(true, true);
		cells.sort(Comparator.comparingInt(CodeCell::getDepth));
		Map<GraphNode, CodemapCell> owner = new HashMap<>();
		for (CodeCell c : cells) {
			if (c instanceof CodemapCell && c.getBinding() != null && c.getBinding().getItem() != null) {
				((CodemapCell) c).buildLinks();
				for (GraphNode g : c.getBinding().getItem().getAllGraphNodes()) {
					owner.put(g, (CodemapCell) c);
				}
			}
		}
		Map<CodemapCell, Map<CodemapCell, Integer>> weights = new LinkedHashMap<>();
		for (Map.Entry<GraphNode, CodemapCell> en : owner.entrySet()) {
			CodemapCell a = en.getValue();
			for (GraphEdge e : en.getKey().getOutgoing()) {
				CodemapCell b = owner.get(e.to);
				if (b != null && b != a && !a.getAncestry().contains(b) && !b.getAncestry().contains(a)) {
					weights.computeIfAbsent(a, k -> new LinkedHashMap<>()).merge(b, e.getWeight(), Integer::sum);
				}
			}
		}
		model.dependencies.clear();
		for (Map.Entry<CodemapCell, Map<CodemapCell, Integer>> en : weights.entrySet()) {
			for (Map.Entry<CodemapCell, Integer> to : en.getValue().entrySet()) {
				RuntimeEdge edge = new RuntimeEdge(en.getKey(), to.getKey(), to.getValue());
				model.dependencies.add(edge);
				en.getKey().addDependency(edge);
			}
		}
	}
}
