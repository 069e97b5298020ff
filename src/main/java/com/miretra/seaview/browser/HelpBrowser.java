package com.miretra.seaview.browser;

import com.miretra.util.BrowserLauncher;

import java.awt.Component;

/**
 * Shows help pages. There is no embedded help viewer: pages open in the desktop browser.
 */
public class HelpBrowser {

	private final Component parent;

	public HelpBrowser(Component parent) {
		this.parent = parent;
	}

	public void showPage(String url) {
		BrowserLauncher.openUrl(parent, url);
	}
}
