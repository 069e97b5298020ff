package com.miretra.widgets.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog showing one page with OK and Cancel. OK asks the page to validate and save the data;
 * when it does, the dialog closes and {@link #onConfirmed()} runs.
 */
public class ParentDialog extends JDialog {

	/** The page, which checks and stores the data on OK */
	final TabPage page;

	Object data;

	public ParentDialog(JFrame parent, TabPage page, boolean modal) {
		super(parent, modal);
		this.page = page;

		JLabel header = new JLabel("<html><b>" + page.getTitle() + "</b>"
				+ (page.getDescription() != null ? "<br><br>" + page.getDescription() : ""));
		header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(new OkAction(this));
		buttons.add(ok);
		buttons.add(new JButton(new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		}));
		page.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(page, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setSize(600, 520);
		setLocationRelativeTo(parent);
	}

	/** Loads the page from the data and shows the dialog */
	public void open(Object data) {
		this.data = data;
		page.loadSettings(data);
		setVisible(true);
	}

	/** Runs after OK closed the dialog */
	protected void onConfirmed() {
	}
}
