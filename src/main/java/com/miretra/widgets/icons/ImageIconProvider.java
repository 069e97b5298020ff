/*
 * Loads each icon path once from the resources and caches the wrapped result per path. getIcon is
 * synchronized, so concurrent callers share one cache.
 */
package com.miretra.widgets.icons;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Resources;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Loads icons from image files in a {@link Resources} location and caches them.
 */
public class ImageIconProvider implements IconProvider {

	private final Resources resources;

	private final Map<String, ProvidedIcon> cache = new HashMap<String, ProvidedIcon>();

	public ImageIconProvider(Resources resources) {
		this.resources = resources;
	}

	@Override
	public synchronized ProvidedIcon getIcon(String path) {
		ProvidedIcon icon = cache.get(path);
		if (icon == null) {
			ImageIcon image;
			try {
				image = new ImageIcon(resources.getUrl(path));
			} catch (Exception e) {
				HeadwayLogger.warning("Icon not found: " + path + " in " + resources.getLocation());
				image = new ImageIcon();
			}
			icon = new ProvidedIcon(image);
			cache.put(path, icon);
		}
		return icon;
	}
}
