package com.miretra.foundation.restructuring.core;

import com.miretra.foundation.complexity.ComplexityAnalyzer;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.restructuring.RestructuringOp;
import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.foundation.restructuring.session.RestructuringContext;
import com.miretra.foundation.restructuring.session.RestructuringFilter;
import com.miretra.foundation.restructuring.session.RestructuringSession;

/**
 * Restructures one model: applies operations with undo and redo, and knows the project's
 * restructure system (whose action set is active or not).
 */
public class RestructureManager implements RestructuringContext {

	/**
	 * Dependencies among the children of a container above which the analyzer calls it fat.
	 */
	private static final int FAT_LIMIT = 120;

	private final RestructureSystem system;

	private final RestructuringSession session = new RestructuringSession();

	private ComplexityAnalyzer analyzer;

	private ModelTree tree;

	private HierarchyView rootView;

	/**
	 * @param settings the language's restructure settings (not needed by these operations)
	 * @param enabled  whether the manager starts enabled
	 */
	public RestructureManager(RestructureSystem system, Object settings, boolean enabled) {
		this.system = system;
		this.enabled = enabled;
	}

	private final boolean enabled;

	public void setModel(ModelTree tree) {
		this.tree = tree;
	}

	public ModelTree getTree() {
		return tree;
	}

	public void setRoot(HierarchyView view) {
		this.rootView = view;
	}

	/**
	 * Whether the project has an active action set (and this manager is enabled).
	 */
	public boolean isActive() {
		return enabled && system != null && system.getTarget().isActive();
	}

	public ComplexityAnalyzer getAnalyzer() {
		if (analyzer == null) {
			analyzer = new ComplexityAnalyzer(FAT_LIMIT);
		}
		return analyzer;
	}

	public RestructuringSession getSession() {
		return session;
	}

	public RestructuringFilter getFilter() {
		return filter;
	}

	private final RestructuringFilter filter = new RestructuringFilter() {

		/**
		 * A filter is in effect while a filter operation can be undone.
		 */
		public boolean isActive() {
			return session.getStack().canUndoFilter();
		}

		public CodeNode getRoot() {
			return rootView != null && rootView.getRoot() != null ? rootView.getRoot()
					: tree == null ? null : tree.getRoot();
		}
	};

	public String apply(RestructuringOp op) {
		if (tree == null) {
			return "No model to restructure";
		}
		String msg = op.apply(tree);
		if (msg == null) {
			session.getStack().push(op);
		}
		return msg;
	}

	public String undo() {
		return session.getStack().step(tree, false, false);
	}

	public String redo() {
		return session.getStack().step(tree, true, false);
	}

	public String undoFilter() {
		return session.getStack().step(tree, false, true);
	}

	public String redoFilter() {
		return session.getStack().step(tree, true, true);
	}
}
