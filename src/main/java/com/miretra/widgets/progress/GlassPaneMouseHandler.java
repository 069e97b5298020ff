package com.miretra.widgets.progress;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Passes the glass pane's mouse events on to the overlay's pass-through components and swallows
 * the rest.
 */
class GlassPaneMouseHandler implements MouseListener {

	final GlassPaneOverlay owner;

	GlassPaneMouseHandler(GlassPaneOverlay owner) {
		this.owner = owner;
	}

	private void handle(MouseEvent e) {
		owner.forwardMouseEvent(e);
		e.consume();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		handle(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		handle(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		handle(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		handle(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		handle(e);
	}
}
