package com.miretra.widgets.progress;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The glass pane of a {@link GlassPaneOverlay}: it takes the focus and input and shades what lies
 * below.
 */
class BlockingGlassPane extends JComponent {

	final GlassPaneOverlay owner;

	BlockingGlassPane(GlassPaneOverlay owner) {
		this.owner = owner;
		setOpaque(false);
		setFocusable(true);
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(new Color(255, 255, 255, 64));
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
