package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.LayeringItem;

/**
 * A component that shows a layering diagram (the source of the mouse events tools resolve).
 */
public interface LayeringComponent {

	DiagramView getDiagramView();

	/**
	 * Shows a layering item of the diagram.
	 * 
	 * @param select select it (replacing the selection)
	 * @param reveal first expand the cells around it
	 * @param center pan the view to it
	 */
	void showItem(LayeringItem item, boolean select, boolean reveal, boolean center);
}
