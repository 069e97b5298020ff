package com.miretra.seaview.browser.common.edges;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.Layouts;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.NodeSet;
import com.miretra.foundation.hiView.Relation;
import com.miretra.foundation.ui.tree.TreeStateManager;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.Layout;

import java.util.Arrays;

import javax.swing.tree.DefaultTreeModel;

/**
 * 
 * A tree presenting the nodes of one side of a relation.
 * 
 */
 
public class EdgeTree extends BaseEdgeTree {


	/**
	 * Passed to every EdgeTreeModel that this tree builds.
	 */
	final Layout layout =Layouts.create(false, false);

	
	private EdgeTreeModel model;
	
	/**
	 * When set, it is handed to the model, and TreeStateManager is not installed.
	 */
	protected NodeFilter filter = null;


	
	public EdgeTree(BrowserController bc, byte mode) {
		super(bc, mode);
	}


	
	@Override
	protected void onModeChanged() {
		// Any call that actually changes the mode throws, so a tree must keep the mode it was
		// created with.
		throw new UnsupportedOperationException();
	}
	
	
	
	/**
	 * 
	 * Builds a model for the tree based upon the specified edge relation, which
	 * may be <code>null</code>.
	 * 
	 */
	 
	void buildModel(Relation relation) {
		
		CodeNode applyTo = null;
		
		if (relation != null) {
			
			NodeSet s = new NodeSet();
			s.addAll(Arrays.asList( relation.getNodes(getMode()) ));
			
			// The root is the common ancestor of this side's nodes. The root row is hidden, so if
			// that ancestor is itself one of the nodes, its parent is used so that the node shows
			// as a row.
			applyTo = s.getCommonAncestor();
			
			if (s.contains( applyTo ))
				applyTo = applyTo.getParent();
			
			// If there is still no root, the relation's context root is used. With no context
			// either, the tree is left without a model.
			if (applyTo == null && relation.getContext()!=null)
				applyTo = relation.getContext().getRoot();
			
		}
		
		
		if (applyTo == null) {
			setModel(null);
			model = null;
		}
		else {
			
			model = new EdgeTreeModel(this, applyTo);
			
			model.setFocusNodes(relation.getEndpoints(getMode()));
			
			setModel(new DefaultTreeModel(model.getRoot()));
			
			if (filter == null)
				TreeStateManager.install(this);
			
		}
		
		
	}
	
	
	
	/**
	 * 
	 * Applies the specified relation to the tree layout ...
	 * 
	 */
	 
	@Override
	protected void applyRelation(Relation relation) {
			
		// The highlighted flag marks highlighted nodes, not JTree expansion. With no relation every
		// node is highlighted. Otherwise all are cleared, and then each endpoint and its ancestors
		// are set.
		if (model != null) {
			
			setHighlighted((EdgeTreeNode)model.getRoot(), relation == null);
			
			if (relation != null)
				for (CodeNode n : relation.getEndpoints(getMode())) { 
					
					EdgeTreeNode tn = (EdgeTreeNode)model.findNode(n);
					
					if (tn != null)
						highlightWithAncestors(tn);
					
				}			
		}
		
	}
	
	
	
	private void setHighlighted(EdgeTreeNode node, boolean highlighted) {
		
		node.highlighted = highlighted;
		
		for (int i=0; i<node.getChildCount(false); i++) {
			setHighlighted((EdgeTreeNode)node.getChild(i), highlighted);
		}
		
	}
	
	
	
	private void highlightWithAncestors(EdgeTreeNode tn) {
		
		// Stops at the first node that is already marked. Every mark also sets all ancestors, so
		// those above it are set already.
		if (!tn.highlighted) {
			
			tn.highlighted = true;
			
			if (tn.getParent()!=null)
				highlightWithAncestors((EdgeTreeNode)tn.getParent());
			
		}
			
	}
	
	
	
}
