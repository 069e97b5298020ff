/*
 * Table column titled "Clash resolved", capped at width 80, that shows each row's TransformedItem
 * clash-resolved value as text; every row must be a TransformedItem.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.TransformedItem;
import com.miretra.widgets.table.TableColumnSpec;
import com.miretra.widgets.table.TextCellRenderer;

class ClashResolvedColumn extends TableColumnSpec {

	final TransformedItemsTable owner;

	ClashResolvedColumn(TransformedItemsTable table) {
		this.owner = table;

		super.setTitle("Clash resolved");
		super.setType(String.class);
		super.setMaxWidth(80);
		super.setRenderer(new TextCellRenderer());
	}

	@Override
	public Object getValue(Object item) {
		return ((TransformedItem) item).getClashResolved();
	}
}
