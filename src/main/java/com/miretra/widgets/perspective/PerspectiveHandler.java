package com.miretra.widgets.perspective;

/**
 * Told when another perspective of a set is selected.
 */
public interface PerspectiveHandler {

	void perspectiveSelected(PerspectiveItem previous, PerspectiveItem selected);
}
