package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.xb.TransformModel;
import com.miretra.foundation.xb.TransformedItem;
import com.miretra.widgets.table.ColumnTableModel;
import com.miretra.widgets.table.TablePanel;

import java.util.ArrayList;
import java.util.List;

public class TransformedItemsTable extends TablePanel {

	private final ColumnTableModel model = new ColumnTableModel(true);

	public TransformedItemsTable() {
		super(true);

		model.addColumn(new NameColumn(true, "Real name"));
		model.addColumn(new NameColumn(false, "Transformed name"));
		model.addColumn(new ClashResolvedColumn(this));

		setModel(model);
	}

	public void loadItems(TransformModel root) {
		List<TransformedItem> items = new ArrayList<TransformedItem>();

		// A null root leaves the table empty.
		if (root != null) {
			NodeIterator items1 = root.graph.nodes();
			while (items1.hasNext()) {
				GraphNode e = items1.next();

				// Lists only transformed items, in the graph's node iteration order.
				if (e.data instanceof TransformedItem &&
						((TransformedItem) e.data).isTransformed()) {
					items.add((TransformedItem) e.data);
				}
			}
		}

		model.setRows(items);
	}

}
