package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;

/**
 * The size of a fat or illegal containment issue, sorted largest first.
 */
class ContainmentColumn extends IssueColumn {

	ContainmentColumn(CouplingTableWidget widget) {
		super(widget);
		setName("Containment");
		setWidth(100);
		setToolTip("How much the container holds beyond its limit");
	}

	@Override
	public String getText(Object o) {
		return o instanceof BuildIssue ? String.valueOf(((BuildIssue) o).getMeasure()) : null;
	}
}
