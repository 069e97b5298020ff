/*
 * Selection listener that reports the selected row's BuildIssue to the widget's listener, or null
 * when no row or a non-issue row is selected.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tells the listener which issue is selected.
 */
class TableSelectionHandler implements ListSelectionListener {

	final CouplingTableWidget widget;

	TableSelectionHandler(CouplingTableWidget widget) {
		this.widget = widget;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips intermediate events while the selection is adjusting, so the listener hears only
		// the settled selection.
		if (e.getValueIsAdjusting())
			return;
		int row = widget.table.getSelectedRow();
		Object o = row < 0 ? null : widget.table.getRowItem(row);
		widget.listener.issueSelected(o instanceof BuildIssue ? (BuildIssue) o : null);
	}
}
