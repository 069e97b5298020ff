/*
 * Builds a dialog whose content pane holds the subclass's content in the centre and a
 * right-aligned OK and Cancel bar at the bottom. OK goes to onOk; both Cancel and the window's
 * close box go to onCancel. The dialog never closes itself, so subclasses hide or dispose it in
 * those methods.
 */
package com.miretra.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog with a content and OK (button 0) and Cancel (button 1) buttons; subclasses say what
 * each does. Closing the window counts as Cancel.
 */
public abstract class OkCancelDialog extends JDialog {

	private final JButton[] buttons = new JButton[2];

	private final JPanel panel = new JPanel(new BorderLayout());

	public OkCancelDialog(Frame owner, boolean modal) {
		super(owner, modal);
		// With DO_NOTHING_ON_CLOSE, the close box only calls onCancel, so a subclass can keep the
		// dialog open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});
		buttons[0] = new JButton(new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		});
		buttons[1] = new JButton(new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bar.add(buttons[0]);
		bar.add(buttons[1]);
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.add(bar, BorderLayout.SOUTH);
		setContentPane(panel);
		// Pressing Enter in the dialog triggers OK through the default button.
		getRootPane().setDefaultButton(buttons[0]);
	}

	public void setContent(Component content) {
		panel.add(content, BorderLayout.CENTER);
	}

	/** @return button 0 (OK) or 1 (Cancel) */
	public JButton getButton(int i) {
		return buttons[i];
	}

	protected abstract void onOk();

	protected abstract void onCancel();
}
