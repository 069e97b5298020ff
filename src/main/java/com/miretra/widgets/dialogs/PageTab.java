package com.miretra.widgets.dialogs;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The tab component of a tabbed dialog: holds one page so the tab leads back to it.
 */
class PageTab extends JPanel {

	final TabbedDialog dialog;

	final TabPage page;

	PageTab(TabbedDialog dialog, TabPage page) {
		super(new BorderLayout());
		this.dialog = dialog;
		this.page = page;
		add(page, BorderLayout.CENTER);
	}
}
