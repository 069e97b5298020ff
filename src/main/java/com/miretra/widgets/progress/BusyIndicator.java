package com.miretra.widgets.progress;

import com.miretra.widgets.EventThread;
import com.miretra.widgets.layered.LayeredPanel;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * <p>A busy indicator that can be shown and hidden, with an optional
 * message label.</p>
 */

public class BusyIndicator extends LayeredPanel implements Activatable {

	final JLabel label;

	/**
	 * Last requested state; read by ShowDelayThread after its sleep to decide whether to still
	 * show.
	 */
	volatile boolean busy;

	/**
	 * Milliseconds to wait before showing; 0 shows at once. Hiding is never delayed.
	 */
	long delay = 0;

	/**
	 * <p>Creates a busy indicator that is initially inactive.</p>
	 */
	public BusyIndicator() {

		// Layered panel starts hidden; setVisible is driven by updateBusy.
		super(false);

		// label the indicator

		label = createLabel();
		label.setForeground(Color.LIGHT_GRAY);

		// set wait cursor

		label.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// positioning

		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);

		// add the label on its own layer

		super.add(label, new Integer(2));

	}

	/**
	 * Set delay before showing indicator.
	 *
	 * @param to delay in milliseconds
	 */
	public void setDelay(long to) {
		this.delay = to;
	}

	/**
	 * <p>Gives access to the underlying label.</p>
	 */

	public JLabel getLabel() {
		return label;
	}

	/**
	 * <p>Display a short message on the indicator, e.g. "Loading..."</p>
	 */

	public void setMessage(final String msg) {

		Runnable runnable = new Runnable() {

			public void run() {

				label.setText(msg);
			}
		};

		EventThread.invoke(runnable);

	}

	/**
	 * <p>Shows/hides the busy indicator. Calls setMessage(null).</p>
	 */

	@Override
	public void setActive(boolean b) {
		updateBusy(b, null);
	}

	/**
	 * <p>Shows/hides the busy indicator with an optional message.</p>
	 */

	public void updateBusy(boolean busy, String msg) {

		// The message is set even when the busy state does not change, so a null message clears
		// the text.
		setMessage(msg);

		// A thread is started only on a state change, so repeated calls with the same state do
		// nothing more.
		if (this.busy != busy) {

			this.busy = busy;

			new ShowDelayThread(this, busy).start();

		}

	}

}
