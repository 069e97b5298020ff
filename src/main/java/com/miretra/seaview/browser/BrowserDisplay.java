package com.miretra.seaview.browser;

import com.miretra.foundation.hiView.CodeNode;

import javax.swing.Icon;

/**
 * How the browser draws things: the icons of model nodes.
 */
public class BrowserDisplay {

	/**
	 * The icons of model nodes: the flavor's for the nodes of a flavor's model, else a folder for
	 * containers, a module for the others
	 */
	public class Icons {

		public Icon getIcon(CodeNode n) {
			Icon own = controller.languagePack.getNodeIcon(n);
			return own != null ? own : controller.getApplication().getIconProvider()
					.getIcon(n.isContainer() ? "gen/folder.gif" : "gen/module.gif").getImageIcon();
		}
	}

	final BrowserController controller;

	private final Icons icons = new Icons();

	BrowserDisplay(BrowserController controller) {
		this.controller = controller;
	}

	public Icons getIcons() {
		return icons;
	}
}
