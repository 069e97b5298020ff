package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.builder.GraphBuilder;
import com.miretra.foundation.hiView.json.ILevel;
import com.miretra.foundation.metrics.Metric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.JsonObjectBuilder;

/**
 * A node of the model tree (see {@link ModelTree}): it has a parent and ordered children, the
 * graph nodes it stands for, and the metric values computed for it. A plain CodeNode is a virtual
 * container such as a folder; subclasses stand for model items.
 */
public class CodeNode {

	/** Number of nodes created so far (memory statistics). */
	public static final com.miretra.util.InstanceCounter instanceCounter = new com.miretra.util.InstanceCounter();

	private static final java.util.concurrent.atomic.AtomicLong nextId = new java.util.concurrent.atomic.AtomicLong(1);

	/** -1 until an id is assigned (lazily, by getId). */
	protected long id = -1;

	private String name;

	private String type;

	private CodeNode parent;

	private final List<CodeNode> children = new ArrayList<CodeNode>();

	private ModelTree tree;

	private boolean excluded;

	/** Small per-aspect state codes (see getState). */
	private byte[] states;

	private final Map<Metric, MetricValue> metricValues = new HashMap<Metric, MetricValue>();

	/**
	 * A node without name; subclasses supply names.
	 */
	public CodeNode() {
		instanceCounter.count++;
	}

	/**
	 * A virtual node of the given type, e.g. a "folder".
	 */
	public CodeNode(String name, String type) {
		this();
		this.name = name;
		this.type = type;
	}

	// ------------------------------------------------------------- structure

	public long getId() {
		if (id == -1)
			id = nextId.getAndIncrement();
		return id;
	}

	/**
	 * A unique id as text.
	 */
	public String getUid() {
		return Long.toString(getId());
	}

	/**
	 * The key the tree finds this node by.
	 */
	public Object getKey() {
		return getFullName(false);
	}

	public CodeNode getParent() {
		return parent;
	}

	/**
	 * Adds the child at the end, detaching it from a previous parent first.
	 */
	public void addChild(CodeNode child) {
		boolean moved = child.parent != null;
		if (moved)
			child.parent.children.remove(child);
		child.parent = this;
		children.add(child);
		ModelTree t = tree();
		if (t != null) {
			if (moved)
				t.changed();
			else
				t.added(child);
		}
	}

	/**
	 * Detaches this node from its parent.
	 *
	 * @param keepChildren if false, the children are detached from this node too
	 * @param model        the tree to notify (may be null)
	 */
	public void detach(boolean keepChildren, ModelTree model) {
		ModelTree t = model != null ? model : tree();
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
		if (!keepChildren) {
			for (CodeNode c : new ArrayList<CodeNode>(children))
				c.parent = null;
			children.clear();
		}
		if (t != null)
			t.changed();
	}

	/**
	 * @return The children (live list; do not modify).
	 */
	public List<CodeNode> getChildren() {
		return children;
	}

	public List<CodeNode> childNodes() {
		return Collections.unmodifiableList(children);
	}

	public NodeIterator children() {
		return new NodeIterator(new ArrayList<CodeNode>(children));
	}

	public NodeIterator childIterator() {
		return children();
	}

	public int getChildCount() {
		return children.size();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public boolean isContainer() {
		return !children.isEmpty();
	}

	/**
	 * True for a node directly under the root.
	 */
	public boolean isTopLevel() {
		return parent != null && parent.parent == null;
	}

	/**
	 * The number of ancestors (the root has depth 0).
	 */
	public int getDepth() {
		int d = 0;
		for (CodeNode p = parent; p != null; p = p.parent)
			d++;
		return d;
	}

	public boolean isAncestorOf(CodeNode n) {
		for (CodeNode p = n == null ? null : n.parent; p != null; p = p.parent)
			if (p == this)
				return true;
		return false;
	}

	public boolean isDescendantOf(CodeNode n) {
		return n != null && n.isAncestorOf(this);
	}

	/**
	 * True if the node is this one or below it.
	 */
	public boolean contains(CodeNode n) {
		return n == this || isAncestorOf(n);
	}

	/**
	 * The tree this node is in: set on the root, found through the ancestors.
	 */
	public ModelTree tree() {
		CodeNode r = this;
		while (r.parent != null)
			r = r.parent;
		return r.tree;
	}

	public ModelTree getModel() {
		return tree();
	}

	void setTree(ModelTree tree) {
		this.tree = tree;
	}

	// ------------------------------------------------------------- names

	public String getName() {
		return getName(false);
	}

	/**
	 * @param qualified true for the name including the names of the enclosing nodes
	 */
	public String getName(boolean qualified) {
		return qualified ? getFullName(false) : (name != null ? name : "");
	}

	/**
	 * The name path from the top level down, joined with the tree's separator; virtual parents
	 * such as folders take part.
	 */
	/** Renames the node (e.g. a restructuring rename). */
	public void setName(String name) {
		this.name = name;
		ModelTree t = tree();
		if (t != null)
			t.changed();
	}

	public String getFullName(boolean externalName) {
		String own = getName(false);
		if (parent == null || parent.parent == null)
			return own;
		String p = parent.getFullName(externalName);
		return p.length() == 0 ? own : p + separator() + own;
	}

	public String getQualifiedName(boolean externalName) {
		return getFullName(externalName);
	}

	public String getDisplayName(boolean qualified) {
		return getName(qualified);
	}

	public String getRealName(boolean qualified) {
		return getName(qualified);
	}

	public String getPath() {
		return getFullName(false);
	}

	public String getTitle() {
		return getName(false);
	}

	public String getDescription(boolean qualified) {
		return getType() + " " + getName(qualified);
	}

	public String getTooltip(boolean qualified) {
		return getDescription(qualified);
	}

	/**
	 * The separator of the tree's node factory, '.' when there is none.
	 */
	protected char separator() {
		ModelTree t = tree();
		return t != null && t.factory != null ? t.factory.getSeparator() : '.';
	}

	// ------------------------------------------------------------- kind

	public String getType() {
		return type != null ? type : getDefaultType();
	}

	public String getDefaultType() {
		return isLeaf() ? "item" : "folder";
	}

	public String getTypeName() {
		return getType();
	}

	public String getKind() {
		return getType();
	}

	public String getKind(boolean plural) {
		return plural ? getType() + "s" : getType();
	}

	/** Virtual nodes (folders and the like) stand for no model item. */
	public boolean isVirtual() {
		return getGraphNodes().isEmpty() && parent != null;
	}

	/** True for a {@link TypedNode}. */
	public boolean isTyped() {
		return this instanceof TypedNode;
	}

	public boolean isClass() {
		return "class".equals(getType());
	}

	public boolean isComposite() {
		return false;
	}

	public boolean isExternal() {
		return false;
	}

	public boolean isInternal() {
		return !isExternal();
	}

	public boolean isSingleNode() {
		return children.size() == 1;
	}

	public boolean isExcluded() {
		return excluded || (parent != null && parent.isExcluded());
	}

	/** Excludes the node, and so everything below it, from the analysis (or includes it again). */
	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

	public boolean isIncluded() {
		return !isExcluded();
	}

	public boolean isUsable() {
		return isIncluded();
	}

	public boolean isVisible() {
		return isIncluded();
	}

	/**
	 * The state code of an aspect of the node (0 when never set): aspect 0 is the flag (1
	 * flagged), 2 the lock state (1 locked, 3 locked by inheritance).
	 */
	public int getState(int aspect) {
		return states == null || aspect >= states.length ? 0 : states[aspect];
	}

	public void setState(int aspect, int value) {
		if (states == null || aspect >= states.length)
			states = java.util.Arrays.copyOf(states == null ? new byte[0] : states, aspect + 1);
		states[aspect] = (byte) value;
	}

	/**
	 * Bit i of the state code of the model item the node stands for (bit 0 unresolved, bit 1
	 * error); 0 for a node that stands for no item.
	 */
	public int getMeasure(int i) {
		return 0;
	}

	/** True if the node is flagged (state of aspect 0 set). */
	public boolean isFlagged() {
		return getState(0) != 0;
	}

	public boolean isOpen() {
		return false;
	}

	public int getSortOrder() {
		return 0;
	}

	// ------------------------------------------------------------- graph

	/**
	 * The graph nodes this node stands for itself (not those of its children).
	 */
	public List<GraphNode> getGraphNodes() {
		return Collections.emptyList();
	}

	/**
	 * All graph nodes at or below this node, but not below an excluded child.
	 */
	public List<GraphNode> getAllGraphNodes() {
		List<GraphNode> out = new ArrayList<GraphNode>(getGraphNodes());
		for (CodeNode c : children)
			if (!c.excluded)
				out.addAll(c.getAllGraphNodes());
		return out;
	}

	/**
	 * The dependency graph among the children: one vertex per child, one edge per pair of
	 * children that have item dependencies, weighted by their count.
	 *
	 * @param includeExcluded whether excluded children take part
	 */
	public Graph getChildGraph(boolean includeExcluded) {
		List<CodeNode> members = new ArrayList<CodeNode>();
		for (CodeNode c : children)
			if (includeExcluded || c.isIncluded())
				members.add(c);
		return new GraphBuilder(new NodeGroup(members)).build(members);
	}

	/**
	 * The leaf items at or below this node.
	 */
	public NodeSet content() {
		NodeSet s = new NodeSet();
		collectLeaves(this, s);
		return s;
	}

	private static void collectLeaves(CodeNode n, NodeSet s) {
		if (n.isLeaf()) {
			if (n.parent != null)
				s.add(n);
		} else {
			for (CodeNode c : n.children)
				collectLeaves(c, s);
		}
	}

	/**
	 * The number of leaf items at or below this node.
	 */
	public int getSize() {
		return isLeaf() ? 1 : content().size();
	}

	// ------------------------------------------------------------- metrics

	public MetricValue getMetricValue(Metric metric) {
		return metricValues.get(metric);
	}

	public void setMetricValue(MetricValue value) {
		metricValues.put(value.getMetric(), value);
	}

	// ------------------------------------------------------------- output

	/**
	 * The name pattern that matches this node in a diagram cell: its qualified or own name.
	 */
	public String getPattern(boolean qualified) {
		return getName(qualified);
	}

	/**
	 * Like getPattern, by the real (untransformed) name.
	 */
	public String getFullPattern(boolean qualified) {
		return getRealName(qualified);
	}

	/**
	 * Adds this node's fields to a level bean; plain nodes add nothing.
	 */
	public ILevel toLevel(ILevel level) {
		return level;
	}

	/**
	 * Writes this node's id, name, type and counts into the builder.
	 *
	 * @param direction a tag for the client (e.g. "in"/"out"), written when not null
	 */
	public JsonObjectBuilder toJson(JsonObjectBuilder json, String direction) {
		json.add("id", getId());
		json.add("name", getName(false));
		json.add("fqName", getFullName(false));
		json.add("type", getType());
		json.add("leaf", isLeaf());
		json.add("childCount", getChildCount());
		if (direction != null)
			json.add("direction", direction);
		return json;
	}

	public String toString() {
		return getFullName(false);
	}
}
