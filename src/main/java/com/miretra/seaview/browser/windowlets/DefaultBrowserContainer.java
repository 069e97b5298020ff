/*
 * Maps browser ids to content for the window. Only "ihelp" is registered, and it holds one help
 * browser.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.BrowserContainer;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.HelpBrowser;

import java.util.HashMap;
import java.util.Map;

/**
 * The window's browsers: "ihelp", the help browser.
 */
public class DefaultBrowserContainer implements BrowserContainer {

	private final Map<String, Entry> browsers = new HashMap<String, Entry>();

	public DefaultBrowserContainer(BrowserController controller) {
		// The help browser is created once, up front, with the application frame as its parent.
		// Every lookup of "ihelp" returns that same instance.
		final HelpBrowser help = new HelpBrowser(controller.getApplication().getFrame());
		browsers.put("ihelp", new Entry() {
			@Override
			public Object getContent() {
				return help;
			}
		});
	}

	@Override
	public Entry getBrowser(String id) {
		// Any id other than "ihelp" returns null.
		return browsers.get(id);
	}
}
