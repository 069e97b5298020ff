package com.miretra.widgets;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

/**
 * Hands values to listeners on the Swing event thread after a delay, so bursts of events (moves,
 * clicks) reach a listener once.
 */
public class DelayedDispatcher {

	private final int delay;

	private final Map<DispatchListener, Timer> pending = new HashMap<>();

	/**
	 * @param delay milliseconds between dispatch and delivery
	 */
	public DelayedDispatcher(int delay) {
		this.delay = delay;
	}

	/**
	 * Delivers value to the listener after the delay.
	 * 
	 * @param replace if true, a delivery still pending for the same listener is dropped
	 */
	public synchronized void dispatch(Object value, DispatchListener listener, boolean replace) {
		if (replace) {
			Timer old = pending.remove(listener);
			if (old != null) {
				old.stop();
			}
		}
		Timer timer = new Timer(delay, null);
		timer.setRepeats(false);
		timer.addActionListener(e -> {
			synchronized (this) {
				pending.remove(listener, timer);
			}
			listener.onDispatch(value);
		});
		pending.put(listener, timer);
		timer.start();
	}
}
