package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * The tabs of the main window: one per tab entry, showing the entry's perspectives. The tabbed
 * pane fills the window.
 */
class TabContainer {

	final JTabbedPane tabbedPane = new JTabbedPane();

	TabContainer(BrowserController controller, TabbedConfig config) {
		for (TabEntry entry : config.tabEntries)
			tabbedPane.addTab(entry.name, null, entry.perspectives.getView(), entry.tooltip);
		JFrame frame = controller.getApplication().getFrame();
		if (frame != null) {
			Container c = frame.getContentPane();
			Component old = ((BorderLayout) c.getLayout()).getLayoutComponent(BorderLayout.CENTER);
			if (old != null)
				c.remove(old);
			c.add(tabbedPane, BorderLayout.CENTER);
			c.validate();
		}
	}
}
