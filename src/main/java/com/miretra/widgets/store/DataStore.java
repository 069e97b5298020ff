package com.miretra.widgets.store;

import com.miretra.widgets.icons.IconProvider;

/**
 * The application's data store; it shows its items with the application's icons.
 */
public class DataStore {

	private final IconProvider icons;

	public DataStore(IconProvider icons) {
		this.icons = icons;
	}
}
