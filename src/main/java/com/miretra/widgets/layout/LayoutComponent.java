package com.miretra.widgets.layout;

import java.awt.Component;

/**
 * A component placed in a layout, with its title.
 */
public class LayoutComponent {

	private final Component component;

	private final String title;

	public LayoutComponent(Component component, String title) {
		this.component = component;
		this.title = title;
	}

	public Component getComponent() {
		return component;
	}

	public String getTitle() {
		return title;
	}
}
