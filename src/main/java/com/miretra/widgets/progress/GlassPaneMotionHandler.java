package com.miretra.widgets.progress;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Passes the glass pane's mouse moves on to the overlay's pass-through components.
 */
class GlassPaneMotionHandler implements MouseMotionListener {

	final GlassPaneOverlay owner;

	GlassPaneMotionHandler(GlassPaneOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		owner.forwardMouseEvent(e);
		e.consume();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		owner.forwardMouseEvent(e);
		e.consume();
	}
}
