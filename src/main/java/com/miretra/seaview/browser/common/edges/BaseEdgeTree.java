package com.miretra.seaview.browser.common.edges;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.Relation;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.SwingTasks;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 
 * A tree presenting nodes for one side of a relation (indicated by {@link
 * #getMode()}).
 * <p>
 * There are methods for fetching the selected defining object 
 * ({@link #getSelectedObject()}) and for getting/setting the edge relation 
 * ({@link #getRelation()}, {@link #setRelation(Relation)}).  When a relation 
 * is set here, it is applied to the tree.
 * 
 **/

public abstract class BaseEdgeTree extends JTree {

	
	/**
	 * 
	 * Controller from which this tree takes many of its states.
	 * 
	 */
	 
	protected final BrowserController controller;

	
	
	/**
	 * 
	 * Side of the relation which this tree represents ...
	 * 
	 */
	 
	private byte mode;
	
	
	
	/**
	 * 
	 * The edge relationship being presented.
	 * 
	 */
	 
	private Relation relation = null;
	
	/** Indicates whether this is the "active" relationships tree */
	boolean active = false;
	
	
	
	
	/**
	 * 
	 * Constructs a tree for presenting one side of a relation ...
	 * 
	 */
	 
	public BaseEdgeTree(BrowserController controller, byte mode) {
		
		this.controller = controller;
		this.mode = mode;
		
		// A plain JTree starts with a sample model. It is cleared so the tree stays empty until a
		// model is built.
		super.setModel(null);
		
		// Single selection matters because the updater filters the opposite tree by the one
		// selected object.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		setRootVisible(false);
		setShowsRootHandles(true);

		// JTree shows tooltips only once registered with the ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this);
		
	}
	
	
	
	/**
	 * 
	 * Called to apply the specified relation to the tree ...
	 * 
	 */
	
	protected abstract void applyRelation(Relation relation);
	
	
	
	/**
	 * 
	 * Called to configure the tree when its mode changes ...
	 * 
	 */
	 
	protected abstract void onModeChanged();
	
	
	
	/**
	 * 
	 * Gets the mode of the tree, i.e. the side of the relation it presents.
	 * 
	 */
	 
	public final byte getMode() {
		return mode;
	}
	
	
	
	/**
	 * 
	 * Sets the mode.
	 * 
	 */
	 
	final void setMode(byte mode) {
		
		// onModeChanged runs only when the mode actually changes.
		if (this.mode != mode) {
			this.mode = mode;
			onModeChanged();
		}
		
	}

	

	/**
	 * 
	 * Gets the defining object node for the selected path in the tree or 
	 * <code>null</code> if no valid selection.
	 * 
	 */
	
	public final EdgeNode getSelectedNode() {
		TreePath tp = getSelectionPath();
		
		// Every node in the model must implement EdgeNode, or this cast fails.
		return tp ==null?null:(EdgeNode)tp.getLastPathComponent();
	}
	
	
	
	/**
	 * 
	 * Gets the defining object for the selected path in the tree or 
	 * <code>null</code> if no valid selection.
	 * 
	 */
	
	public final CodeNode getSelectedObject() {
		EdgeNode n = getSelectedNode();
		
		return n==null ? null:n.getCodeNode();
	}
		
	
	
	/**
	 * 
	 * Selecting an object is not supported by this tree.
	 * 
	 */
	
	public void selectObject(CodeNode obj) {
		
		throw new UnsupportedOperationException();
		
	}
	
	
	
	public final Relation getRelation() {
		return relation;
	}
	
	
	
	/**
	 * 
	 * Sets the relation object being presented.
	 * 
	 */

	public final void setRelation(Relation relation) {
		// This can be called from EdgeTreesUpdater's own thread, so applyRelation runs there. The
		// follow-up task is queued through SwingTasks.runLater.
		this.relation = relation;
		
		applyRelation(relation);
		
		SwingTasks.runLater(new RelationAppliedTask(this));
		
	}
	
	
	
	/** 
	 * Adds a tool tip to the tree, which shows the object's name.
	 */

	@Override
	public String getToolTipText(MouseEvent e) {

		// Any failure, such as a node that is not an EdgeNode, is logged, and the default tooltip
		// is used. Tooltips show the full name, where rows may show the short name.
		try {
			
			TreePath tp = getPathForLocation(e.getX(), e.getY());
			if (tp != null) {
				EdgeNode node = (EdgeNode)tp.getLastPathComponent();
				return node.getCodeNode().getName(true);
			}

		}
		catch (Exception ex) {
            HeadwayLogger.warning(ex);
		}
		
		return super.getToolTipText(e);
		
	}
	


	
}
