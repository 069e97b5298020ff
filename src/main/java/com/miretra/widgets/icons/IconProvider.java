package com.miretra.widgets.icons;

/**
 * Supplies icons by path.
 */
public interface IconProvider {

	/**
	 * @param path the icon's path, relative to the provider's location
	 */
	ProvidedIcon getIcon(String path);
}
