package com.miretra.seaview.browser.common.edges;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

/**
 * Keeps the split of trees and table at 60% of the height when the edge browser is resized.
 */
class PanelResizeListener extends ComponentAdapter {

	final EdgeBrowserPanel panel;

	PanelResizeListener(EdgeBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		if (panel.mode == 2 && panel.panels[2] != null)
			((JSplitPane) panel.panels[2]).setDividerLocation(0.6);
	}
}
