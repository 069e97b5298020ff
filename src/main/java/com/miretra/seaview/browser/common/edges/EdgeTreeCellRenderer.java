/*
 * Renders each edge tree cell with a label, icon and decoration taken from the controller, and
 * greys out cells that are neither highlighted nor in the active tree of a linked pair.
 */
package com.miretra.seaview.browser.common.edges;

import com.miretra.foundation.graph.Sides;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.widgets.LabelProvider;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 
 * Renderer for the relation trees, which chooses which label to render based 
 * upon the side of the node.  
 * 
 */

class EdgeTreeCellRenderer extends DefaultTreeCellRenderer implements LabelProvider {

	
	final EdgeTreesPanel panel;
	
	
	
	EdgeTreeCellRenderer(EdgeTreesPanel panel) {
		
		this.panel = panel;
		
	}
	
	
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		try {
		
		boolean active = ((BaseEdgeTree)tree).active;
		
		EdgeNode en = (EdgeNode)value;

		// Passes the computed label text, not the node itself, to the default renderer.
		super.getTreeCellRendererComponent(tree, getLabelText(en), sel, expanded, leaf, row, hasFocus);

		setIcon(panel.controller.getDisplay().getIcons().getIcon(en.getCodeNode()));
		// The same icon is used when disabled, so greyed cells keep their node icon.
		setDisabledIcon(getIcon());
		
		NodeRenderer.decorate(panel.controller, en.getCodeNode(), this, sel);
		
		// Parsed as (linked && active) || highlighted: the cell stays enabled if either holds,
		// otherwise it is disabled.
		if((panel.linked) && (active) || (en.isHighlighted())) {
		}
		else {
			setEnabled(false);
		}
		return this;
		}
		catch (Exception ex) {
			return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		}
	}

	@Override
	public void configureLabel(JLabel node, Object value, boolean multiline) {}
	
	
	
	@Override
	public String getLabelText(Object value) {
		
		EdgeNode en = (EdgeNode)value;
		
		// Target-side nodes show their plain name; other sides use the display name.
		if (en.getSide() == Sides.TARGET)
			return en.getCodeNode().getName(false);
		else 
			return en.getCodeNode().getDisplayName(true);
		
	}

	

	
}
