package com.miretra.seaview.browser;

/**
 * Holds the window's named browsers (panels showing documents, such as the help).
 */
public interface BrowserContainer {

	/** A named browser and the component showing its documents */
	interface Entry {
		Object getContent();
	}

	/** @return the browser of the given id, or null */
	Entry getBrowser(String id);
}
