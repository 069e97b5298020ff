/*
 * Shows a relation in one of three layouts inside a content panel: the pair of relation trees
 * alone (mode 0), the edge table alone (mode 1), or both in a vertical split (mode 2). Both views
 * get each relation passed in. In split mode the table also follows the relation the trees
 * currently display, through a change listener on the trees panel.
 */
package com.miretra.seaview.browser.common.edges;

import com.miretra.foundation.hiView.Relation;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.SplitPane;
import com.miretra.widgets.twin.ContentPanel;

import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * This panel presents a relation browser, which gives the user multiple views 
 * of a relationship.
 * 
 **/

public class EdgeBrowserPanel implements ChangeListener {


	private final ContentPanel panel;
	
	private final RelationTreesPanel treePanel;
	
	private final RelationTablePanel tablePanel;
	
	/**
	 * Views indexed by mode; slot 2 holds the split pane once it is first created.
	 */
	final JComponent[] panels = new JComponent[3];
	
	
	/**
	 * Starts at -1 so the constructor's setMode call always differs and installs a view.
	 */
	int mode = -1;
	
	

	public EdgeBrowserPanel(BrowserController controller) {
		this(controller, 0);
	}
	
	
	
	public EdgeBrowserPanel(BrowserController controller, int mode) {
		
		treePanel = new RelationTreesPanel(controller);
		tablePanel = new RelationTablePanel(controller);
		
		panels[0] = treePanel.getComponent();
		panels[1] = tablePanel.getScrollPane();
		panels[2] = null;
		
		panel = new ContentPanel();
	
		treePanel.addChangeListener(this);
		
		setMode(mode);
		
		panel.addComponentListener(new PanelResizeListener(this));
		
	}
	
	
	
	/** 
	 * Gets the panel's main GUI component.
	 */
	 
	public JComponent getPanel() {
		return panel;
	}
	
	
	
	public void setRelation(Relation r) {
		treePanel.setRelation(r);
		tablePanel.setRelation(r);
	}
	
	
	
	public RelationTreesPanel getTreePanel() {
		return treePanel;
	}
	
	
	
	public RelationTablePanel getTablePanel() {
		return tablePanel;
	}
	
	
	
	public void addMouseListener(MouseListener ml) {
		treePanel.addTreeMouseListener(ml);
		tablePanel.addMouseListener(ml);
	}
	
	
	
	public void setMode(int mode) {
		
		if (this.mode != mode) {
			
			this.mode = mode;
			
			/* 
			Set up split
			*/
			if (mode == 2) {
				JSplitPane split = (JSplitPane)panels[2];
				if (split == null) {
					split =new SplitPane(JSplitPane.VERTICAL_SPLIT);
					split.setResizeWeight(0.4);
					split.setDividerLocation(0.6);
					panels[2] = split;
				}
				// The trees and table are put back into the split on every switch to mode 2,
				// because modes 0 and 1 place them directly in the content panel and a Swing
				// component has only one parent.
				split.setTopComponent(treePanel.getComponent());
				split.setBottomComponent(tablePanel.getScrollPane());
			}
			
			// The mode must be 0, 1 or 2, as it indexes panels.
			panel.setContent(panels[this.mode]);
							
		}
		
	}

	

	/**
	 * 
	 * Updates the table's relation to that displayed by the trees when the 
	 * state of the trees changes, if both are shown.
	 * 
	 */
	 
	@Override
	public void stateChanged(ChangeEvent e) {
		if (mode == 2) {
			tablePanel.setRelation(treePanel.getDisplayedRelation());
		}
	}



	

	
}
