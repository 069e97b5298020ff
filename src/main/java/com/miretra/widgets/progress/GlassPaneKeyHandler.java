/*
 * Marks every key event it receives as consumed, so keystrokes made while the overlay blocks are
 * swallowed.
 */
package com.miretra.widgets.progress;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Swallows the key strokes made while the overlay blocks.
 */
class GlassPaneKeyHandler extends KeyAdapter {

	final GlassPaneOverlay owner;

	GlassPaneKeyHandler(GlassPaneOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Press, release and typed events are each consumed, since one keystroke yields all three.
		e.consume();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		e.consume();
	}

	@Override
	public void keyTyped(KeyEvent e) {
		e.consume();
	}
}
