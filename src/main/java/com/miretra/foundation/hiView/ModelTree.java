package com.miretra.foundation.hiView;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.xb.XBModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The tree of {@link CodeNode}s built from a model graph by a {@link NodeFactory}: the root, and
 * the lookups of nodes by id, key, name and graph node.
 */
public class ModelTree {

	/** The model the tree is built from. */
	public final XBModel graphModel;

	/** The factory (hierarchy) that built the tree; it gives the name separator. */
	public final NodeFactory factory;

	public final CodeNode root;

	/** Nodes by id; rebuilt on demand after the tree changes. */
	public final Map<Long, CodeNode> nodesById = new HashMap<Long, CodeNode>();

	private final Map<Object, CodeNode> nodesByKey = new HashMap<Object, CodeNode>();

	private final Map<GraphNode, CodeNode> nodesByGraphNode = new HashMap<GraphNode, CodeNode>();

	private final Map<String, Boolean> properties = new HashMap<String, Boolean>();

	private boolean stale = true;

	/** Serialises structural changes of the tree (begin before, end after). */
	public final Lock lock = new Lock();

	/** Lookup options, from the tree's properties. */
	public final Options options = new Options();

	public ModelTree(XBModel graphModel, NodeFactory factory) {
		this.graphModel = graphModel;
		this.factory = factory;
		this.root = new CodeNode("root", "root");
		root.setTree(this);
	}

	public CodeNode getRoot() {
		return root;
	}

	public NodeFactory getFactory() {
		return factory;
	}

	/** Called by nodes when the structure changes. */
	void changed() {
		stale = true;
	}

	/** Called by nodes when a new subtree is added. */
	void added(CodeNode n) {
		if (!stale)
			index(n);
	}

	private void index() {
		if (!stale)
			return;
		nodesById.clear();
		nodesByKey.clear();
		nodesByGraphNode.clear();
		index(root);
		stale = false;
	}

	private void index(CodeNode top) {
		List<CodeNode> todo = new ArrayList<CodeNode>();
		todo.add(top);
		while (!todo.isEmpty()) {
			CodeNode n = todo.remove(todo.size() - 1);
			nodesById.put(n.getId(), n);
			Object key = n.getKey();
			if (key != null && !nodesByKey.containsKey(key))
				nodesByKey.put(key, n);
			for (GraphNode g : n.getGraphNodes())
				nodesByGraphNode.put(g, n);
			todo.addAll(n.getChildren());
		}
	}

	/**
	 * @param nativeOnly if true, only the nodes of this tree count; subclasses that know further
	 *                   nodes (e.g. diagram cells) may return those when false
	 */
	public CodeNode findById(long id, boolean nativeOnly) {
		index();
		return nodesById.get(id);
	}

	public CodeNode findNode(long id, boolean nativeOnly) {
		return findById(id, nativeOnly);
	}

	/**
	 * Finds a node by its key (the item id for item nodes, the full name otherwise).
	 *
	 * @param lenient if true and no key matches, a node whose full name equals the text is taken
	 */
	public CodeNode findNode(Object key, boolean lenient) {
		index();
		CodeNode n = nodesByKey.get(key);
		if (n == null && lenient && key != null) {
			for (CodeNode c : nodesById.values())
				if (key.toString().equals(c.getFullName(false)))
					return c;
		}
		return n;
	}

	/**
	 * Finds a node by its name path, e.g. {"a", "b", "c"}. A child whose name spans several
	 * components (a name containing the separator) matches them all; the longest match wins.
	 *
	 * @param from    the node to start at; null for the root
	 * @param type    the type the node must have; null for any
	 * @param lenient if true, an incomplete match gives the deepest node found (not the root)
	 */
	public CodeNode findNode(String[] path, CodeNode from, String type, char separator, boolean lenient) {
		CodeNode n = from != null ? from : root;
		int i = 0;
		while (i < path.length) {
			CodeNode next = null;
			int used = 0;
			for (CodeNode c : n.getChildren()) {
				String name = c.getName(false);
				StringBuilder sb = new StringBuilder();
				for (int j = i; j < path.length && sb.length() < name.length(); j++) {
					if (j > i)
						sb.append(separator);
					sb.append(path[j]);
					if (name.equals(sb.toString()) && j - i + 1 > used) {
						next = c;
						used = j - i + 1;
					}
				}
			}
			if (next == null)
				return lenient && n != root ? n : null;
			n = next;
			i += used;
		}
		return type == null || type.equals(n.getType()) ? n : null;
	}

	public CodeNode getNode(Object key) {
		return findNode(key, false);
	}

	/**
	 * The tree node of a model graph node, or the node itself for a vertex of a child graph.
	 */
	public CodeNode getCodeNode(GraphNode graphNode) {
		if (graphNode.data instanceof CodeNode)
			return (CodeNode) graphNode.data;
		index();
		return nodesByGraphNode.get(graphNode);
	}

	public CodeNode findByGraphNode(GraphNode graphNode) {
		return getCodeNode(graphNode);
	}

	public void setProperty(String name, Boolean value) {
		properties.put(name, value);
	}

	/**
	 * Finds the deepest node along a separated name, matching child names level by level.
	 */
	public NodeLookupResult findByName(String externalName) {
		CodeNode n = root;
		StringTokenizer t = new StringTokenizer(stripSignature(externalName), String.valueOf(factory.getSeparator()));
		while (t.hasMoreTokens()) {
			String tok = t.nextToken();
			CodeNode next = null;
			for (CodeNode c : n.getChildren())
				if (c.getName(false).equals(tok))
					next = c;
			if (next == null)
				break;
			n = next;
		}
		if (n == root)
			return new NodeLookupResult(this, null, false);
		return new NodeLookupResult(this, n, n.getFullName(false).equals(stripSignature(externalName)));
	}

	// -------------------------------------------------- name helpers for member names like a.b.C.m(int,String)

	/** The name without its "(...)" parameter list. */
	protected static String stripSignature(String name) {
		int i = name.indexOf('(');
		return i < 0 ? name : name.substring(0, i);
	}

	/** The parameter types of a "(...)" list, empty if there is none. */
	protected static String[] extractParameters(String name) {
		int i = name.indexOf('('), j = name.lastIndexOf(')');
		if (i < 0 || j < i)
			return new String[0];
		String p = name.substring(i + 1, j).trim();
		return p.length() == 0 ? new String[0] : p.split("\\s*,\\s*");
	}

	/** Parameter lists match when they have the same length and the simple type names agree. */
	protected static boolean parametersMatch(String[] a, String[] b) {
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++)
			if (!toSimpleName(a[i]).equals(toSimpleName(b[i])))
				return false;
		return true;
	}

	private static String toSimpleName(String type) {
		return type.substring(type.lastIndexOf('.') + 1).replace('$', '.');
	}

	/** The name without signature and without its last segment ("a.b.C.m" gives "a.b.C"). */
	protected static String toHeadName(String name) {
		String s = stripSignature(name);
		int i = s.lastIndexOf('.');
		return i < 0 ? s : s.substring(0, i);
	}

	/** The name without signature, with '$' (inner types) as '.'. */
	protected static String toBaseName(String name) {
		return stripSignature(name).replace('$', '.');
	}

	/**
	 * A reentrant lock around structural changes.
	 */
	public static final class Lock {
		private final java.util.concurrent.locks.ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock();

		public void begin(ModelTree tree) {
			lock.lock();
		}

		public void end(ModelTree tree) {
			lock.unlock();
			tree.changed();
		}
	}

	/**
	 * Options of lookups in the tree.
	 */
	public final class Options {
		/** True if lookups by name may fall back to full-name matches (property "lenient"). */
		public boolean isLenient() {
			return Boolean.TRUE.equals(properties.get("lenient"));
		}
	}
}
