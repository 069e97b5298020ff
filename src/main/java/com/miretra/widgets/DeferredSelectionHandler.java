package com.miretra.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Passes selection events on after a short delay, so that a quick run of selections (such as
 * arrow keys held down) is handled once, for its last event.
 */
public class DeferredSelectionHandler {

	/** The delay in ms */
	static final int DELAY = 200;

	private Timer timer;

	private Object event;

	private DeferredSelectionListener listener;

	/**
	 * @param defer false to pass the event on at once
	 */
	public synchronized void handle(Object evt, DeferredSelectionListener l, boolean defer) {
		if (!defer) {
			reset();
			l.processSelection(evt);
			return;
		}
		event = evt;
		listener = l;
		if (timer == null) {
			timer = new Timer(DELAY, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					fire();
				}
			});
			timer.setRepeats(false);
		}
		timer.restart();
	}

	void fire() {
		Object evt;
		DeferredSelectionListener l;
		synchronized (this) {
			evt = event;
			l = listener;
			event = null;
			listener = null;
		}
		if (l != null)
			l.processSelection(evt);
	}

	/** Drops the event waiting to be passed on */
	public synchronized void reset() {
		if (timer != null)
			timer.stop();
		event = null;
		listener = null;
	}
}
