package com.miretra.seaview.browser;

import com.miretra.seaview.ModelSettings;

/**
 * The settings the browser's views follow: the open project's view settings and the user's
 * display preferences ("display" node: "icon-style", 0 for no relation icons, 1 for arrows).
 */
public class BrowserSettings {

	private final BrowserController controller;

	BrowserSettings(BrowserController controller) {
		this.controller = controller;
	}

	/** The open project's settings, or null without a project */
	public ModelSettings getViewSettings() {
		return controller.getProject() == null ? null : controller.getProject().getSettings();
	}

	public int getIconStyle() {
		String s = controller.getApplication().getPreferences().getNode("display").getString("icon-style");
		try {
			return s == null ? 1 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 1;
		}
	}
}
