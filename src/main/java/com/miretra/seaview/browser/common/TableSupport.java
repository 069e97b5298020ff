package com.miretra.seaview.browser.common;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.popup.PopupContributor;
import com.miretra.widgets.popup.PopupMenuBuilder;
import com.miretra.widgets.table.TablePanel;

import javax.swing.JTable;

/**
 * Gives the browser's tables their popup menu: registered contributors fill it, registered tables
 * show it.
 */
public class TableSupport extends PopupMenuBuilder {

	final BrowserController controller;

	public TableSupport(BrowserController controller) {
		this.controller = controller;
	}

	/** Registers a popup contributor, a table or a table panel */
	public void register(Object o) {
		if (o instanceof PopupContributor)
			add((PopupContributor) o);
		if (o instanceof TablePanel)
			attachToTable(((TablePanel) o).getTable());
		else if (o instanceof JTable)
			attachToTable((JTable) o);
	}
}
