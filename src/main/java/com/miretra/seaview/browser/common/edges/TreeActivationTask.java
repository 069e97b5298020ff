package com.miretra.seaview.browser.common.edges;

/**
 * Redraws both trees after another tree became the active one (their selection colours changed).
 */
class TreeActivationTask implements Runnable {

	final EdgeTreesPanel panel;

	TreeActivationTask(EdgeTreesPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.trees[0].repaint();
		panel.trees[1].repaint();
	}
}
