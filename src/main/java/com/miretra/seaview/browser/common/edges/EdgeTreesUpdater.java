package com.miretra.seaview.browser.common.edges;

import com.miretra.foundation.graph.Sides;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.widgets.SwingTasks;
import com.miretra.widgets.progress.BusyMonitor;

/**
 * 
 * Updater for the trees which asynchronously loads the trees ...
 * 
 **/

class EdgeTreesUpdater extends Thread {
	
	

	private final BaseEdgeTree[] nodes;
	
	
	private final BusyMonitor busyMonitor;
		
	
	
	final EdgeTreesPanel panel;
	
	
	
	/**
	 * Each construction starts a new thread at once.
	 */
	EdgeTreesUpdater(
			EdgeTreesPanel panel, 
			BaseEdgeTree[] which) {
		
		this.panel = panel;
		
		nodes = which;
		
		busyMonitor = null;
		
		setPriority(Thread.NORM_PRIORITY);
		
		start();
		
	}
	
	
	
	/**
	 * 
	 * Builds trees one at a time ...
	 * 
	 */
	 
	@Override
	public void run() {
		
		try {
			
			if (busyMonitor != null)
				busyMonitor.setBusy(true);
			
			
			for (int i=0; i<nodes.length; i++)
				updateTree(nodes[i]);
			
			
			// The composite relation is computed on this thread, after every listed tree has been
			// refiltered. Completion is then handed to the Swing queue.
			panel.displayedRelation = panel.computeCompositeRelation();

			SwingTasks.runLater(new UpdateCompletedTask(this));
		}
		finally {
			if (busyMonitor != null)
				busyMonitor.setBusy(false);
		}
		
	}
	
	
	
	/**
	 * 
	 * Sets the relation of the tree opposite the specified tree to one 
	 * filtered by the selection of the specified tree.
	 * 
	 */
	 
	private void updateTree(BaseEdgeTree tree) {

		// Only the source tree's own side is filled in. For example, tree 0 selecting X gives {X,
		// null}, and tree 1 is filtered by it. No selection gives the opposite tree a null
		// relation.
		CodeNode[] relationDef = new CodeNode[2];
		relationDef[tree.getMode()] = tree.getSelectedObject();
		
		panel.trees[Sides.opposite(tree.getMode())].setRelation(
				panel.createFilter(relationDef));
		
	}
	
	

	

	
	
	
}
