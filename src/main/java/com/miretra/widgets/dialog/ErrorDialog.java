/*
 * Shows a modal error box with the message above a read-only, scrolling text area holding the
 * error's full stack trace; the area is left out when the error is null.
 */
package com.miretra.widgets.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows an error with the stack trace of its cause.
 */
public class ErrorDialog {

	private final String title;

	private final Component parent;

	public ErrorDialog(String title, Component parent) {
		this.title = title;
		this.parent = parent;
	}

	public void showError(String message, Throwable error) {
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		if (error != null) {
			StringWriter sw = new StringWriter();
			// The trace, causes included, is printed into a string buffer so the text area can
			// show it.
			error.printStackTrace(new PrintWriter(sw));
			JTextArea text = new JTextArea(sw.toString());
			text.setEditable(false);
			JScrollPane sp = new JScrollPane(text);
			// The fixed size stops a long trace from stretching the dialog; the scroll pane shows
			// the rest.
			sp.setPreferredSize(new Dimension(600, 250));
			panel.add(sp, BorderLayout.CENTER);
		}
		JOptionPane.showMessageDialog(parent, panel, title, JOptionPane.ERROR_MESSAGE);
	}
}
