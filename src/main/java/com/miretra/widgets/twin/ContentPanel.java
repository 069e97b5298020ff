package com.miretra.widgets.twin;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel showing one component at a time.
 */
public class ContentPanel extends JPanel {

	public ContentPanel() {
		super(new BorderLayout());
	}

	public void setContent(Component c) {
		removeAll();
		if (c != null)
			add(c, BorderLayout.CENTER);
		revalidate();
		repaint();
	}
}
