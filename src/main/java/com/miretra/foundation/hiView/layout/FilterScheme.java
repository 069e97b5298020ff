package com.miretra.foundation.hiView.layout;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of node filters (groups) of a model kind, e.g. modules and members, plus the
 * standard filters every scheme has.
 */
public class FilterScheme {

	/** Nodes that stand for model items. */
	public static final NodeFilter baseGroup = new StandardFilter("base");

	/** Leaf nodes: the content that sizes are counted in. */
	public static final NodeFilter CONTENT_FILTER = new StandardFilter("content");

	/** Nodes with children. */
	public static final NodeFilter CONTAINER_FILTER = new StandardFilter("container");

	private final String leafName;

	private final String containerName;

	private final List<NodeFilter> groups = new ArrayList<NodeFilter>();

	/**
	 * @param leafName      the name of a leaf container, e.g. "leaf package"
	 * @param containerName the name of a container of containers, e.g. "meta package"
	 */
	public FilterScheme(String leafName, String containerName) {
		this.leafName = leafName;
		this.containerName = containerName;
	}

	/** Adds a group and returns it. */
	protected NodeFilter register(NodeFilter group) {
		groups.add(group);
		return group;
	}

	/** The groups, then the standard filters. */
	public List<NodeFilter> getFilters() {
		List<NodeFilter> l = new ArrayList<NodeFilter>(groups);
		l.add(baseGroup);
		l.add(CONTENT_FILTER);
		l.add(CONTAINER_FILTER);
		return l;
	}

	/** The filter (scope) with the name, groups first, or null. */
	public NodeFilter getScope(String name) {
		for (NodeFilter f : getFilters())
			if (f.getName().equalsIgnoreCase(name))
				return f;
		return null;
	}

	private static final class StandardFilter implements NodeFilter {
		private final String name;

		StandardFilter(String name) {
			this.name = name;
		}

		public boolean accept(CodeNode node) {
			if (node.isRoot())
				return false;
			switch (name) {
			case "base":
				return !node.getGraphNodes().isEmpty();
			case "content":
				return node.isLeaf();
			default:
				return node.isContainer();
			}
		}

		public String getName() {
			return name;
		}

		public String toString() {
			return name;
		}
	}
}
