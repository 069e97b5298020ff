package com.miretra.widgets;

/**
 * Handles the selection events a {@link DeferredSelectionHandler} passes on.
 */
public interface DeferredSelectionListener {

	void processSelection(Object event);
}
