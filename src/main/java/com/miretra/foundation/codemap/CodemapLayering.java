package com.miretra.foundation.codemap;

import com.miretra.foundation.codemap.actions.ExposeNodeAction;
import com.miretra.foundation.grouping.GroupingStrategy;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The view state of a structure map that the actions work on: its root layer, the focused
 * nodes, how far a leaf opens, and what the map was built with.
 */
public class CodemapLayering {

	private final CodemapRuntime runtime;

	private final List<Long> focusIds = new ArrayList<>();

	/** The number of levels a cell opens when its leaf is expanded. */
	public int expansionPolicy = 1;

	private final Options options = new Options();

	CodemapLayering(CodemapRuntime runtime) {
		this.runtime = runtime;
	}

	/** The builder the map was built with (see getBuildInfo). */
	public static final class BuildInfo {
		public final NodeFactory builder;

		BuildInfo(NodeFactory builder) {
			this.builder = builder;
		}
	}

	/** Options of the map. */
	public static final class Options {
		/** True when the map shows a class hierarchy rather than a package one. */
		public boolean classLevel;
	}

	public CodemapModel getRootLayer() {
		return runtime.getModel();
	}

	/**
	 * The hierarchy (node factory) of the tree the map shows; null before a model is set.
	 */
	public BuildInfo getBuildInfo() {
		return runtime.tree == null ? null : new BuildInfo(runtime.tree.getFactory());
	}

	public Options getOptions() {
		return options;
	}

	/** The strategy that partitions the items of each scope. */
	public GroupingStrategy getPartitioner() {
		return runtime.getGrouping();
	}

	/** Whether the ungrouped items of a partitioned scope are grouped too. */
	public boolean getGrouping() {
		return runtime.isPartitioned();
	}

	public Long[] getFocusIds() {
		return focusIds.toArray(new Long[0]);
	}

	public boolean isFocused(long id) {
		return focusIds.contains(id);
	}

	public void addFocus(long id) {
		if (!focusIds.contains(id)) {
			focusIds.add(id);
		}
	}

	/**
	 * Makes the focused node visible again (after the map was rebuilt).
	 */
	public void refocus(long id) {
		CodeNode n = runtime.tree == null ? null : runtime.tree.findById(id, false);
		if (n != null && getRootLayer() != null) {
			new ExposeNodeAction(n, getRootLayer(), true, false, expansionPolicy, false).execute();
		}
	}

	/**
	 * Rebuilds the map from the node (the view's root for null), all cells closed; the focus is
	 * kept or dropped.
	 */
	public void reset(CodeNode root, boolean keepFocus) {
		if (!keepFocus) {
			focusIds.clear();
		}
		if (getRootLayer() != null) {
			getRootLayer().setModel(root);
			runtime.isolate(null);
		}
	}

	/**
	 * Connects the cells by the overrides and by the dependencies among the visible cells.
	 */
	public void attachOverrides() {
		CodemapModel m = getRootLayer();
		if (m != null) {
			m.linkOverrides();
			CodemapLayerBuilder.linkDependencies(m);
		}
	}
}
