package com.miretra.foundation.ui.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**
 * Keeps the expanded rows of a tree across model changes: paths are remembered by the text of
 * their nodes and expanded again when a new model is set.
 */
public final class TreeStateManager implements TreeExpansionListener, java.beans.PropertyChangeListener {

	private final JTree tree;

	private final Set<String> expanded = new HashSet<String>();

	private TreeStateManager(JTree tree) {
		this.tree = tree;
	}

	/** Starts keeping the state of the tree (once per tree). */
	public static void install(JTree tree) {
		if (find(tree) != null)
			return;
		TreeStateManager m = new TreeStateManager(tree);
		tree.addTreeExpansionListener(m);
		tree.addPropertyChangeListener(JTree.TREE_MODEL_PROPERTY, m);
	}

	public static void uninstall(JTree tree) {
		TreeStateManager m = find(tree);
		if (m != null) {
			tree.removeTreeExpansionListener(m);
			tree.removePropertyChangeListener(JTree.TREE_MODEL_PROPERTY, m);
		}
	}

	private static TreeStateManager find(JTree tree) {
		for (TreeExpansionListener l : tree.getTreeExpansionListeners())
			if (l instanceof TreeStateManager)
				return (TreeStateManager) l;
		return null;
	}

	private static String key(TreePath p) {
		return p.toString();
	}

	public void treeExpanded(TreeExpansionEvent e) {
		expanded.add(key(e.getPath()));
	}

	public void treeCollapsed(TreeExpansionEvent e) {
		expanded.remove(key(e.getPath()));
	}

	/** A new model: expand the remembered paths, outermost first. */
	public void propertyChange(java.beans.PropertyChangeEvent evt) {
		List<String> keep = new ArrayList<String>(expanded);
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath p = tree.getPathForRow(row);
			if (keep.contains(key(p)))
				tree.expandPath(p);
		}
	}
}
