/*
 * Mouse listener for a codemap table that maps a double-click's point to its row item and reports
 * a BuildIssue to the widget's listener as opened.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on a row opens its issue.
 */
class TableMouseHandler extends MouseAdapter {

	final CouplingTableWidget widget;

	TableMouseHandler(CouplingTableWidget widget) {
		this.widget = widget;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2)
			return;
		Object o = widget.table.getRowItem(widget.table.rowAtPoint(e.getPoint()));
		// Rows holding anything other than an issue are ignored.
		if (o instanceof BuildIssue)
			widget.listener.issueOpened((BuildIssue) o);
	}
}
