package com.miretra.widgets.progress;

/**
 * Something switched on and off, such as a busy display.
 */
public interface Activatable {

	void setActive(boolean active);
}
