/*
 * Table column that shows a build issue as its title (or its issue type when untitled) with the
 * measure in parentheses, and sorts rows by the negated measure.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;

import javax.swing.JLabel;

/**
 * The issue of a row: its title and measure (for example "Tangle (12)"), sorted by measure,
 * largest first.
 */
class IssueColumn extends ItemNameColumn {

	IssueColumn(CouplingTableWidget widget) {
		super(widget, "Issue");
		setWidth(200);
		setToolTip("The kind and size of the issue");
	}

	@Override
	public String getText(Object o) {
		if (!(o instanceof BuildIssue))
			return null;
		BuildIssue i = (BuildIssue) o;
		return (i.getTitle() != null ? i.getTitle() : i.getIssueType()) + " (" + i.getMeasure() + ")";
	}

	@Override
	public Comparable getSortKey(Object o) {
		// Negating lets an ascending sort put the largest first: measures 12 and 3 give keys -12
		// and -3.
		return o instanceof BuildIssue ? Integer.valueOf(-((BuildIssue) o).getMeasure()) : null;
	}

	@Override
	protected void configureLabel(JLabel label, BuildIssue issue) {
		label.setText(getText(issue));
		label.setIcon(null);
		label.setToolTipText(issue.getTooltip());
	}
}
