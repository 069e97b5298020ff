package com.miretra.widgets.layering;

import java.awt.Rectangle;

/**
 * One band of a diagram layout (a row of cells or the gap between rows), stacked by the layout.
 */
public interface LayoutItem {

	int getItemWidth();

	int getItemHeight();

	/**
	 * Places the item in the given bounds; innerWidth is the width left inside the margins.
	 */
	void layout(Rectangle bounds, int innerWidth);
}
