package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.grouping.GroupingStrategy;

/**
 * A grouping the user can pick: its label, icon and tooltip, and the strategy.
 */
public class GroupingOption {

	public final String label;
	public final String icon;
	public final String tooltip;
	public final GroupingStrategy grouping;

	public GroupingOption(String label, String icon, String tooltip, GroupingStrategy grouping) {
		this.label = label;
		this.icon = icon;
		this.tooltip = tooltip;
		this.grouping = grouping;
	}

	@Override
	public String toString() {
		return label;
	}
}
