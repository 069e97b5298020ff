/*
 * Supplies the runtime kinds of the map's parts: rows are RuntimeRow, cells are LayerRow built
 * over such a row, and directives are RuntimeEdge.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayerContainer;
import com.miretra.foundation.layering.LayeringMap;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;

/**
 * Root map of runtime layering models: makes runtime rows, cells (layer rows) and edges.
 */
public class RuntimeContainer extends LayeringMap {

	public RuntimeContainer(char separator) {
		super(separator);
	}

	@java.lang.Override
	public Row createRow(LayerContainer owner) {
		return new RuntimeRow(owner);
	}

	@java.lang.Override
	protected CodeCell createCell(Row row) {
		// Throws ClassCastException for a row not made by createRow.
		return new LayerRow(this, (RuntimeRow) row);
	}

	@java.lang.Override
	public Override createDirective(CodeCell source, CodeCell target) {
		// At weight 0, RuntimeCell.isCrossing ignores the edge until setWeight raises it.
		return new RuntimeEdge(source, target, 0);
	}
}
