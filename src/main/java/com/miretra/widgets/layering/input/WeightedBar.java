package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.LayoutItem;

import edu.umd.cs.piccolo.PNode;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of cell nodes. The row spans the layout's width: the width left over is shared among the
 * cells by their preferred widths.
 */
public class WeightedBar implements LayoutItem {

	private final ItemLayout layout;

	private final List<CellNode> cells = new ArrayList<>();

	/**
	 * Creates the nodes of the row's cells under parent.
	 */
	public WeightedBar(ItemLayout layout, Row row, PNode parent, boolean hasFocus) {
		this.layout = layout;
		for (int i = 0; i < row.getCellCount(); i++) {
			cells.add(new CellNode(layout, row.getCell(i), parent));
		}
	}

	private int sumWidths() {
		int w = 0;
		for (CellNode c : cells) {
			w += c.getPreferredWidth();
		}
		return w;
	}

	private int spacing() {
		return layout.getSpacingX() * Math.max(0, cells.size() - 1);
	}

	public int getItemWidth() {
		return 2 * layout.getMarginX() + sumWidths() + spacing();
	}

	public int getItemHeight() {
		int h = 0;
		for (CellNode c : cells) {
			h = Math.max(h, c.getPreferredHeight());
		}
		return h;
	}

	public void layout(Rectangle bounds, int innerWidth) {
		int pref = sumWidths();
		int spare = Math.max(0, innerWidth - pref - spacing());
		int x = bounds.x + layout.getMarginX();
		for (CellNode c : cells) {
			int w = c.getPreferredWidth() + (pref > 0 ? spare * c.getPreferredWidth() / pref : 0);
			c.place(x, bounds.y, w, bounds.height);
			x += w + layout.getSpacingX();
		}
	}
}
