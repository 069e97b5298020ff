package com.miretra.widgets;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;

/**
 * A borderless split pane that lays its sides out while the divider is dragged.
 */
public class SplitPane extends JSplitPane {

	public SplitPane(int orientation) {
		super(orientation, true);
		setBorder(BorderFactory.createEmptyBorder());
	}
}
