package com.miretra.foundation.hiView;

import java.util.StringTokenizer;

/**
 * A view of a model tree from a node (usually the root): lookups of its nodes by id, name and
 * pattern, and the hierarchy's configuration (separator, labels).
 */
public class HierarchyView {

	private final CodeNode root;

	/** The hierarchy (node factory) of the tree; null for a node outside any tree. */
	public final NodeFactory config;

	public HierarchyView(CodeNode root) {
		this.root = root;
		this.config = root.tree() != null ? root.tree().factory : null;
	}

	/** The node at the top of the view. */
	public CodeNode getRoot() {
		return root;
	}

	/** The node with the id, if it is in the view. */
	public CodeNode findById(long id, boolean nativeOnly) {
		ModelTree t = root.tree();
		CodeNode n = t == null ? null : t.findById(id, nativeOnly);
		return n != null && root.contains(n) ? n : null;
	}

	/**
	 * The node with the separated name below the view's top.
	 *
	 * @param lenient if true, an incomplete match gives the deepest node found
	 */
	public CodeNode findByName(String name, char separator, boolean lenient) {
		StringTokenizer t = new StringTokenizer(name, String.valueOf(separator));
		String[] path = new String[t.countTokens()];
		for (int i = 0; i < path.length; i++)
			path[i] = t.nextToken();
		ModelTree tree = root.tree();
		return tree == null ? null : tree.findNode(path, root, null, separator, lenient);
	}

	/**
	 * The node a diagram pattern names, e.g. "a.b" or "a.b.*" (a trailing wildcard is ignored).
	 */
	public CodeNode findByPattern(String pattern) {
		char sep = config != null ? config.getSeparator() : '.';
		String p = pattern;
		if (p.endsWith("*") || p.endsWith("?"))
			p = p.substring(0, p.length() - 1);
		if (p.endsWith(String.valueOf(sep)))
			p = p.substring(0, p.length() - 1);
		return findByName(p, sep, false);
	}

	/** Looks a real (external, e.g. compiler) name up, see {@link ModelTree#findByName(String)}. */
	public NodeLookupResult lookupRealName(String realName) {
		ModelTree tree = root.tree();
		return tree == null ? null : tree.findByName(realName);
	}
}
