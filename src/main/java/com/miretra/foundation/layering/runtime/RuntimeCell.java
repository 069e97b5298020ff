package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.layering.CellBinding;
import com.miretra.foundation.layering.LayerContainer;
import com.miretra.foundation.layering.LayerEdge;
import com.miretra.foundation.layering.Override;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.json.JsonObjectBuilder;

/**
 * A cell of a runtime model: bound to the model item it shows, with the edges to other cells and
 * the graph edges it stands for.
 */
public class RuntimeCell extends com.miretra.foundation.layering.CodeCell {

	/**
	 * The binding to the item this cell shows (the runtime counterpart of a pattern).
	 */
	protected CellBinding binding;

	/**
	 * The edges from this cell to other cells.
	 */
	protected final List<LayerEdge> children = new ArrayList<>();

	/**
	 * The graph edges this cell stands for.
	 */
	protected final List<GraphEdge> edges = new ArrayList<>();

	protected LayerContainer childElements;

	protected Color background;

	protected Color foreground;

	protected long stamp;

	protected boolean visible = true;

	public RuntimeCell(RuntimeContainer parent, RuntimeRow row) {
		super(parent, row);
		initialize();
	}

	/**
	 * Called once the cell is made.
	 */
	protected void initialize() {
	}

	@java.lang.Override
	public CellBinding getBinding() {
		return binding;
	}

	public void setBinding(CellBinding binding) {
		this.binding = binding;
	}

	/**
	 * The model of the cells nested in this one.
	 */
	public LayerContainer getChildModel() {
		if (childElements == null) {
			childElements = getChildGrid();
		}
		return childElements;
	}

	public boolean hasChildren() {
		return hasChildGrid();
	}

	/**
	 * Drops the nested cells; with unattachVirtuals, virtual items stay registered.
	 */
	protected void detachChildren(boolean unattachVirtuals) {
		if (hasChildGrid()) {
			getChildGrid().destroy();
		}
	}

	protected boolean canExpand() {
		return hasChildren();
	}

	@java.lang.Override
	public boolean isVisible() {
		return visible && super.isVisible();
	}

	/**
	 * Whether drilling into this cell shows something more.
	 */
	protected boolean hasDrillTarget() {
		for (LayerEdge e : children) {
			if (e instanceof RuntimeEdge && isCrossing((RuntimeEdge) e)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the edge leaves this cell's grid.
	 */
	protected boolean isCrossing(RuntimeEdge edge) {
		return edge.getWeight() > 0 && edge.getFrom().getRow() != null && edge.getTo().getRow() != null
				&& edge.getFrom().getRow().getOwner() != edge.getTo().getRow().getOwner();
	}

	protected void addFocus(JsonObjectBuilder out, long id) {
	}

	@java.lang.Override
	protected void toJsonExtra(JsonObjectBuilder n, long id) {
		n.add("drill", isDrillEnabled() && hasDrillTarget());
		n.add("expandable", canExpand());
		addFocus(n, id);
	}

	public boolean hasEdge(GraphEdge edge) {
		return edges.contains(edge);
	}

	public void addEdge(GraphEdge edge) {
		edges.add(edge);
	}

	/**
	 * Rebuilds the edges from this cell: one per override whose source is this cell.
	 */
	public void buildLinks() {
		children.clear();
		for (java.util.Iterator<Override> i = getOutgoing(); i.hasNext();) {
			children.add(i.next());
		}
	}

	@java.lang.Override
	public Override connect(com.miretra.foundation.layering.CodeCell other) {
		Override o = super.connect(other);
		if (!children.contains(o)) {
			children.add(o);
		}
		return o;
	}

	@java.lang.Override
	public void markDirty() {
		stamp++;
	}
}
