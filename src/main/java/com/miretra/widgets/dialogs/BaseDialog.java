package com.miretra.widgets.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Modal dialog editing a data object through pages; remembers whether it was confirmed.
 */
public abstract class BaseDialog extends JDialog implements PageListener {

	protected Object data;

	private boolean confirmed;

	private final ButtonManager buttons = new ButtonManager();

	protected BaseDialog(Component owner) {
		super(owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner));
		setModal(true);
	}

	/** Loads the data into the pages and shows the dialog */
	public abstract void setData(Object data);

	public Object getData() {
		return data;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	protected void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	/** Confirms the dialog when its pages are complete; by default nothing happens */
	public void confirmIfComplete() {
	}

	protected ButtonManager getButtonManager() {
		return buttons;
	}

	/**
	 * Keeps the dialog's buttons the same size.
	 */
	protected static class ButtonManager {
		private final List<JButton> registered = new ArrayList<JButton>();

		public void register(JButton button) {
			registered.add(button);
			Dimension max = new Dimension(0, 0);
			for (JButton b : registered) {
				b.setPreferredSize(null);
				Dimension d = b.getPreferredSize();
				max.width = Math.max(max.width, d.width);
				max.height = Math.max(max.height, d.height);
			}
			for (JButton b : registered)
				b.setPreferredSize(max);
		}
	}
}
