/*
 * Adds a narrow, centred table column that shows the weight of each dependency-edge row and leaves
 * other rows empty.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.table.TableColumnSpec;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The number of code dependencies a dependency edge row stands for.
 */
public class LabelColumn extends TableColumnSpec {

	final BrowserController controller;

	public LabelColumn(BrowserController controller) {
		this.controller = controller;
		setTitle("#");
		// The column is declared as Integer to match the boxed weights that getValue returns.
		setType(Integer.class);
		setPreferredWidth(50);
		setMaxWidth(80);
		DefaultTableCellRenderer r = new DefaultTableCellRenderer();
		r.setHorizontalAlignment(SwingConstants.CENTER);
		setRenderer(r);
	}

	@Override
	public Object getValue(Object row) {
		// Rows that are not graph edges give null, so their cell stays blank rather than showing
		// zero.
		return row instanceof GraphEdge ? Integer.valueOf(((GraphEdge) row).getWeight()) : null;
	}
}
