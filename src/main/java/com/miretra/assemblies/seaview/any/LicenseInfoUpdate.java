/*
 * Runs on the Swing event thread to replace the contents of the pack's panel with the report from
 * LicenseInfoTask. It then restores the default cursor that the task had set to a wait cursor.
 */
package com.miretra.assemblies.seaview.any;

import java.awt.BorderLayout;
import java.awt.Cursor;

class LicenseInfoUpdate implements Runnable {

	final StringBuffer html;

	final LicenseInfoTask loader;

	LicenseInfoUpdate(LicenseInfoTask _loader, StringBuffer _html) {

		this.loader = _loader;

		this.html = _html;

	}

	@Override
	public void run() {
		
		loader.pack.panel.removeAll();

		loader.pack.panel.add(loader.pack.createHtmlPane(html.toString()),
				BorderLayout.CENTER);

		loader.pack.panel.setCursor(Cursor.getDefaultCursor());		

	}

}
