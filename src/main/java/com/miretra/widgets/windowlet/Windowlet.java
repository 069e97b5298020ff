package com.miretra.widgets.windowlet;

import java.awt.Component;

/**
 * A titled piece of a window's content.
 */
public interface Windowlet {

	Component getComponent();

	String getTitle();

	void setTitle(String title);
}
