package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.listeners.WidgetListener;

/**
 * Told which layering items are selected in a diagram.
 */
public interface NodeSelectionHandler extends WidgetListener {

	void selectionChanged(LayeringItem[] selection);
}
