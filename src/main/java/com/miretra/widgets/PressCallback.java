package com.miretra.widgets;

/**
 * Told when the mouse is pressed on a component.
 */
public interface PressCallback {

	void onPress();
}
