/*
 * Table panel listing a transform model's TransformedItems in three columns: real name,
 * transformed name and clash resolved. loadItems walks every graph node and keeps only those whose
 * data is a TransformedItem reporting isTransformed, then replaces all rows of the model.
 */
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

		// A null root leaves the list empty, so the table is cleared rather than left unchanged.
		if (root != null) {
			NodeIterator nodes = root.graph.nodes();
			while (nodes.hasNext()) {
				GraphNode node = nodes.next();

				if (node.data instanceof TransformedItem &&
						((TransformedItem) node.data).isTransformed()) {
					items.add((TransformedItem) node.data);
				}
			}
		}

		model.setRows(items);
	}

}
