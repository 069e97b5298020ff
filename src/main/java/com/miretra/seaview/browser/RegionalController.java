package com.miretra.seaview.browser;

import com.miretra.foundation.hiView.NodeFactory;

/**
 * The controller of one perspective: the browser it belongs to and the hierarchy (model type) its
 * views show. Without a hierarchy of its own it uses the language pack's default.
 */
public class RegionalController {

	protected final BrowserController browser;

	private NodeFactory hierarchy;

	public RegionalController(BrowserController browser) {
		this.browser = browser;
	}

	public BrowserController getBrowser() {
		return browser;
	}

	public void setHierarchy(NodeFactory hierarchy) {
		this.hierarchy = hierarchy;
	}

	public NodeFactory getHierarchy() {
		return hierarchy != null ? hierarchy : browser.getWindowConfig().getLanguagePack().getDefaultNodeFactory();
	}
}
