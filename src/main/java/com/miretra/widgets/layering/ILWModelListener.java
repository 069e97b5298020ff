package com.miretra.widgets.layering;

import com.miretra.widgets.layering.input.DiagramCanvas;
import com.miretra.widgets.layering.input.DiagramItem;

import java.util.List;

/**
 * Told about selection, highlighting, opening and renaming in a layering diagram.
 */
public interface ILWModelListener {

	/**
	 * @param selected the layering items now selected, or null
	 */
	void diagramItemSelected(DiagramCanvas canvas, List<?> selected);

	/**
	 * @param item the item double-clicked, or null
	 * @param open false when the item should not be opened (Alt held)
	 */
	void diagramItemDoubleClicked(DiagramCanvas canvas, List<?> selected, DiagramItem item, boolean open);

	void renameCell(DiagramItem item);

	/**
	 * @param item the model of the highlighted item, or null
	 */
	void diagramItemHighlighted(Object item);
}
