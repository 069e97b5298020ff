package com.miretra.seaview.browser.common.edges;

/**
 * Redraws a tree once a relation has been applied to it.
 */
class RelationAppliedTask implements Runnable {

	final BaseEdgeTree tree;

	RelationAppliedTask(BaseEdgeTree tree) {
		this.tree = tree;
	}

	@Override
	public void run() {
		tree.revalidate();
		tree.repaint();
	}
}
