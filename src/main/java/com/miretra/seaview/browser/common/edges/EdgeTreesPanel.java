package com.miretra.seaview.browser.common.edges;

import com.miretra.foundation.dependencies.NodePairRelation;
import com.miretra.foundation.graph.Sides;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.Relation;
import com.miretra.foundation.hiView.RelationInfo;
import com.miretra.foundation.hiView.relations.JoinedRelation;
import com.miretra.foundation.ui.tree.TreeStateManager;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.CombinerPanel;
import com.miretra.widgets.DeferredSelectionHandler;
import com.miretra.widgets.DeferredSelectionListener;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.colors.Palette;
import com.miretra.widgets.icons.RelationIcons;
import com.miretra.widgets.twin.TwinPane;
import com.miretra.widgets.twin.TwinPaneContent;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 
 * Multi-tree panel, which presents nodes and their edges in a single panel by
 * using a pair of trees, plus a box between the trees which shows the 
 * relation between them.
 * 
 */

public abstract class EdgeTreesPanel implements DeferredSelectionListener, TwinPaneContent, FocusListener, TreeSelectionListener {


	protected final BrowserController controller;
	
	
	final TwinPane splitPane;
	
	
	/**
	 * Indexed by mode, so 0 is the from tree and 1 the to tree. loadTrees refills it from the
	 * TwinPane's current components.
	 */
	final BaseEdgeTree[] trees = new BaseEdgeTree[2];
	
	
	final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	
	/**
	 * This handler is static, so every panel shares it, and reset() on one panel resets it for all
	 * of them.
	 */
	private static final DeferredSelectionHandler selectionHandler = new DeferredSelectionHandler();
	
	
	/**
	 * The grey inactive colour is used only while the trees are linked; see setTreeActive.
	 */
	private final Color activeColor, inactiveColor;
	
	
	
	/**
	 * 
	 * The edge relationship being presented.
	 * 
	 */
	 
	protected Relation relation = null;

	

	/**
	 * The edge relation for the current tree pair, which may be a direct or
	 * composite relation.
	 */

	Relation displayedRelation;

	
	
	/** Whether the two trees are linked */
	boolean linked = false;
		
	
	
	public EdgeTreesPanel(BrowserController controller) {
		
		this.controller = controller;
		
		splitPane = new TwinPane(this);
		
		activeColor = new DefaultTreeCellRenderer().getBackgroundSelectionColor();

		inactiveColor = Color.GRAY;
		
		// Relies on the TwinPane already holding the scroll panes made by createSideComponent,
		// because loadTrees casts their views to BaseEdgeTree.
		loadTrees();

	}
	
	
	
	/**
	 * 
	 * Returns a combiner panel ...
	 * 
	 */
	 
	@Override
	public Component createCenterComponent() {
		return new CombinerPanel();
	}
	
	
	
	@Override
	public Component createSideComponent(int side) {
	
		// Side -1 maps to mode 0, and any other side to mode 1.
		BaseEdgeTree tree = createTree(controller, side == -1 ? Sides.SOURCE : Sides.TARGET);

		tree.setCellRenderer(new EdgeTreeCellRenderer(this));
		tree.addTreeSelectionListener(this);
		tree.addFocusListener(this);

		// loadTrees unwraps the tree through this scroll pane's viewport.
		return new JScrollPane(tree);
		
	}


	
	/**
	 * 
	 * Returns a tree for use on one side of the multi tree...
	 * 
	 */
	 
	protected abstract BaseEdgeTree createTree(BrowserController controller, byte side);
	
	
	
	/**
	 * 
	 * Returns a filter object for the tree
	 * 
	 */
	 
	protected abstract Relation createFilter(CodeNode[] nodes);

	
	
	/**
	 * 
	 * Returns the component that makes up this panel...
	 * 
	 */
	 
	public final JComponent getComponent() {
		return splitPane;
	}
	
	
	
	public final TwinPane getContainer() {
		return splitPane;
	}
	
	
	
	/**
	 * 
	 * Disposes of the trees ...
	 * 
	 */
	 
	public final void disposeTrees() {
		
		TreeStateManager.uninstall(trees[0]);
		TreeStateManager.uninstall(trees[1]);
		
	}



	/**
	 * 
	 * Adds a listener that is notified when the tree state changes.
	 * 
	 */
	 
	public final void addChangeListener(ChangeListener cl) {
		listeners.add(cl);
	}
	
	
	
	/**
	 * 
	 * Gets the 'from' or 'to' tree.
	 * 
	 */
	 
	public final BaseEdgeTree getTree(byte which) {
		// which must be 0 or 1.
		return trees[which];
	}
	
	
	
	/**
	 * 
	 * Gets the relationship computed from the two trees.
	 * 
	 * @return the combined relationship object, or <code>null</code> if one is
	 * not available.
	 * 
	 */
	 
	public final Relation getDisplayedRelation() {
		return displayedRelation;
	}
	

	
	/**
	 * 
	 * Resets ...
	 */
	 
	public final void reset() {
			
		selectionHandler.reset();
		
		displayedRelation = null;
		
		updateInfoPanel();
		
		splitPane.refresh();
		
	}
	
	
	
	/**
	 * 
	 * Gets the relation presented by this panel.
	 * 
	 */
	
	public final Relation getRelation() {
		return relation;
	}
	
	
	
	/**
	 * 
	 * Returns a computed relation formed by joining the from and to trees, 
	 * based on the originals passed into this panel.
	 * 
	 */
	 
	Relation computeCompositeRelation() {
		
		// Each tree's relation is the original relation filtered by the other tree's selection. A
		// tree has none when the other side had no selection.
		if (trees[0].getRelation()==null && trees[1].getRelation()==null) {
			
			//neither tree has a relation -- return the original relation
			return relation;
			
		}
		else if (trees[0].getRelation() == null) 
			return trees[1].getRelation();
		else if (trees[1].getRelation() == null)
			return trees[0].getRelation();
		else {
			
			// Both trees carry a relation only when both had a selection when they were filtered.
			// Finding no selection on either side here is therefore logged as unexpected.
			CodeNode n1 = trees[0].getSelectedObject();
			CodeNode n2 = trees[1].getSelectedObject();
			
			if (n1 != null && n2 != null) {
				
				if (n1.isAncestorOf(n2) || n2.isAncestorOf(n1)) 
					return new NodePairRelation(n1, n2, true);
   			else {
					// The to tree's relation is passed first and the from tree's second.
					return new JoinedRelation(
    					trees[1].getRelation(), trees[0].getRelation());
				}
				
			}
			else if (n1 == null && n2 == null) {
				
				HeadwayLogger.info("[EdgeTreesPanel] WARNING: "
						+ "encountered unexpected state calculating composite "
						+ "relationship for " + n1 + " to " + n2);
				
				return null;
				
			}
			else {
				// Exactly one side is selected here, so one node of the pair is null.
				return new NodePairRelation(n1, n2, true);
			}
			
		}
		
	}
	
	
	
	/**
	 * 
	 * Handles selection changing in the panel.
	 * 
	 */
	
	@Override
	public final void valueChanged(TreeSelectionEvent e) {
			// Selection events are deferred through the shared handler rather than handled
			// immediately.
			selectionHandler.handle(e, this, true);
	}
	
	
	
	/** 
	 * Handles a deferred tree selection event by updating the trees.
	 */
	
	@Override
	public final void processSelection(Object obj) {

		BaseEdgeTree bet = (BaseEdgeTree)((TreeSelectionEvent)obj).getSource();

		// Only the tree opposite the source is refiltered, on a new updater thread.
		new EdgeTreesUpdater(this, new BaseEdgeTree[] { bet });
	}



	@Override
	public final void paneChanged(TwinPane container, int which) {
		loadTrees();
	}
	
	

	/**
	 * 
	 * Loads the trees ...
	 * 
	 */
	
	public final void loadTrees() {
		
		trees[0] =(BaseEdgeTree)((JScrollPane)splitPane.getFirstComponent()).getViewport().getView();
		trees[1] =(BaseEdgeTree)((JScrollPane)splitPane.getSecondComponent()).getViewport().getView();;
		
		// Each tree is set to its index, and the updater then refilters from tree 0 before tree 1.
		for (byte i=0; i<2; i++)
			trees[i].setMode(i);
		
		new EdgeTreesUpdater(this, trees);
		
	}

	

	/**
	 * 
	 * Refreshes the displayed relation, if any.
	 * 
	 */
	 
	public final void refreshRelation() {
		
		if (displayedRelation != null) {
			displayedRelation.reload();
			updateInfoPanel();
		}
		
	}
	
	
	
	/**
	 * 
	 * If the node initially selected in the tree isn't the node you need to
	 * select, you MUST use this method to select the specifies nodes...
	 */
	
	public void setSelectedObjects(CodeNode from, CodeNode to) {

		try { 
			// The listeners are detached so the programmatic selections do not queue deferred
			// updates. The finally block restores them even if a selection throws. One loadTrees
			// call then updates both trees.
			trees[0].removeTreeSelectionListener(this);
			trees[1].removeTreeSelectionListener(this);
			
			trees[0].selectObject(from);
			trees[1].selectObject(to);

			trees[0].scrollPathToVisible(trees[0].getSelectionPath());
			trees[1].scrollPathToVisible(trees[1].getSelectionPath());
		}
		finally {
			trees[0].addTreeSelectionListener(this);
			trees[1].addTreeSelectionListener(this);
		}
		
		loadTrees();
		
	}
	
	
	
	/**
	 * 
	 * Update the information panel header ...
	 * 
	 */
	 
	protected void updateInfoPanel() {

		CombinerPanel p =(CombinerPanel)splitPane.getCenterComponent();
		Relation r = displayedRelation;
		
		// A missing or empty relation shows a light grey plain arrow with no count.
		if (r == null || r.getCount() < 1) {
			
			p.color = Color.LIGHT_GRAY;
			p.strokeWidth = 4;
			p.aggregationStyle = 0;
			p.arrow = CombinerPanel.ARROW_PLAIN;
			p.text = null;
			
		}
		else {
			
			/*
			 * Set icon...
			 */
			 
			p.icon = RelationIcons.forStyle(controller.getSettings().getIconStyle()).getIcon(r);

			/*
			 * Set colour...
			 */
			 
			p.color = RelationInfo.getPlacement(r) != 2 ? Palette.COLORS[0] : Color.BLACK;
			
			// The count uses locale grouping, for example 12345 as "12,345" in an English locale.
			p.text = NumberFormat.getNumberInstance().format(r.getCount());
			p.strokeWidth = 4;
			
			/* 
			 * Handle special cases...
			 */
			
			int aggregation = r.getAggregation();
			
			// Aggregation 1 gets a solid arrow and aggregation 2 a plain one, and both use
			// aggregation style 1. Violations use the marked variant.
			if (aggregation == 1) {
				
				p.arrow = RelationInfo.isViolation(r) ? CombinerPanel.ARROW_SOLID_MARKED : CombinerPanel.ARROW_SOLID;
				p.strokeWidth = 4;
				p.aggregationStyle = 1; 
				
			}
			else if (aggregation == 2) {
				p.arrow = RelationInfo.isViolation(r) ? CombinerPanel.ARROW_PLAIN_MARKED : CombinerPanel.ARROW_PLAIN;
				p.strokeWidth = 4;
				p.aggregationStyle = 1; 
			}
			else if (aggregation == 2) {
				p.arrow = RelationInfo.isViolation(r) ? CombinerPanel.ARROW_SOLID_MARKED : CombinerPanel.ARROW_SOLID;
				p.strokeWidth = 3;
				p.aggregationStyle = 0; 
			}
			else {
				p.arrow = RelationInfo.isViolation(r) ? CombinerPanel.ARROW_PLAIN_MARKED : CombinerPanel.ARROW_PLAIN;
				p.strokeWidth = 4;
				p.aggregationStyle = 0; 
			}


		}

		p.repaint();
		p.setToolTipText(r==null ? null:r.toString());

	}
	
	
	

	@Override
	public void focusGained(FocusEvent e){
		BaseEdgeTree bet = (BaseEdgeTree)e.getSource();
		activateTree(bet);
	}



	@Override
	public void focusLost(FocusEvent e) {
		
	}


	private void activateTree(BaseEdgeTree bet) {
		// A tree that is already active causes no recolouring and no activation task.
		if (bet.active == true) return;
		int nextTreeNum = Sides.opposite(bet.getMode());
		
		BaseEdgeTree nextTree = trees[nextTreeNum];
		setTreeActive(bet, true);
		setTreeActive(nextTree, false);
		SwingTasks.runLater(new TreeActivationTask(this));		
	}



	private void setTreeActive(BaseEdgeTree bet, boolean b) {
		bet.active = b;
		// When the trees are unlinked, both use the normal selection colour. Grey only marks the
		// inactive tree of a linked pair.
		if (!linked || b) {
			((DefaultTreeCellRenderer)bet.getCellRenderer()).setBackgroundSelectionColor(activeColor);
		} else {
			((DefaultTreeCellRenderer)bet.getCellRenderer()).setBackgroundSelectionColor(this.inactiveColor);			
		}
	}



	
	

}
