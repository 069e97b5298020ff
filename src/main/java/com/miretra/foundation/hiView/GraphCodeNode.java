package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.xb.XBItemBase;

import java.util.Collections;
import java.util.List;

/**
 * A tree node that stands for one graph node (a model item). Subclasses name it from the item's
 * data.
 */
public class GraphCodeNode extends CodeNode {

	private final GraphNode graphNode;

	/** Renamed or moved by a restructuring: then named by its own name and its place in the tree */
	private boolean named;

	public GraphCodeNode(GraphNode graphNode) {
		this.graphNode = graphNode;
	}

	public final GraphNode graphNode() {
		return graphNode;
	}

	public List<GraphNode> getGraphNodes() {
		return Collections.singletonList(graphNode);
	}

	public Object getKey() {
		return graphNode.getKey();
	}

	@Override
	public int getMeasure(int i) {
		return graphNode.data instanceof XBItemBase ? ((XBItemBase) graphNode.data).getState() >> i & 1 : 0;
	}

	/** The item title. */
	public String title() {
		return String.valueOf(graphNode.data);
	}

	/** The item's full name, e.g. "a/b/c". */
	public String fullName(boolean qualified) {
		return title();
	}

	/** The item's own name, e.g. "c". */
	public String shortName(boolean qualified) {
		return title();
	}

	/**
	 * The name relative to the parent item: the full name, less the parent's full name when it
	 * is a prefix.
	 */
	public String pathName(boolean qualified) {
		String full = fullName(qualified);
		CodeNode p = getParent();
		if (p instanceof GraphCodeNode) {
			String pf = ((GraphCodeNode) p).fullName(qualified);
			if (full.startsWith(pf) && full.length() > pf.length() + 1)
				return full.substring(pf.length() + 1);
		}
		return full;
	}

	/** The sort order of the item. */
	public int order() {
		return 0;
	}

	/** True when the item has nested items of its own kind. */
	public boolean isNested() {
		return false;
	}

	public boolean isSelectable() {
		return false;
	}

	public int iconIndex() {
		return 0;
	}

	public String getName(boolean qualified) {
		return named ? super.getName(qualified) : qualified ? fullName(true) : shortName(false);
	}

	@Override
	public void setName(String name) {
		named = true;
		super.setName(name);
	}

	public String getFullName(boolean externalName) {
		return named ? super.getFullName(externalName) : fullName(externalName);
	}

	public String getTitle() {
		return title();
	}

	public int getSortOrder() {
		return order();
	}

	public boolean isVirtual() {
		return false;
	}

	public String getDefaultType() {
		return graphNode.data instanceof com.miretra.foundation.xb.XBItem
				? ((com.miretra.foundation.xb.XBItem) graphNode.data).getTypeName() : "item";
	}
}
