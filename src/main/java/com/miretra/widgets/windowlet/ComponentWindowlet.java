/*
 * Windowlet around a component fixed at construction; only its title can change later, and the
 * title is returned as stored, null included.
 */
package com.miretra.widgets.windowlet;

import java.awt.Component;

/**
 * A windowlet showing a given component.
 */
public class ComponentWindowlet implements Windowlet {

	private final Component component;

	private String title;

	public ComponentWindowlet(Component component, String title) {
		this.component = component;
		this.title = title;
	}

	@Override
	public Component getComponent() {
		return component;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}
}
