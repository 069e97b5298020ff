package com.miretra.seaview.browser.common.edges;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the relation the trees now display and tells the panel's listeners that it changed.
 */
class UpdateCompletedTask implements Runnable {

	final EdgeTreesUpdater updater;

	UpdateCompletedTask(EdgeTreesUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void run() {
		EdgeTreesPanel panel = updater.panel;
		panel.updateInfoPanel();
		panel.trees[0].repaint();
		panel.trees[1].repaint();
		ChangeEvent e = new ChangeEvent(panel);
		for (ChangeListener l : panel.listeners.toArray(new ChangeListener[0]))
			l.stateChanged(e);
	}
}
