package com.miretra.widgets.application;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

/**
 * A path field with a "Browse..." button that chooses the file (or directory) with a
 * {@link FilePicker}. Change listeners hear of every change of the path.
 */
public class FilePickerPanel extends JPanel {

	private final FilePicker picker;

	private final JTextField path = new JTextField(30);

	private final JLabel prompt = new JLabel();

	private final EventListenerList listeners = new EventListenerList();

	public FilePickerPanel(FilePicker picker) {
		super(new BorderLayout(4, 4));
		this.picker = picker;
		prompt.setVisible(false);
		JButton browse = new JButton("Browse...");
		browse.addActionListener(e -> browse());
		path.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				fireChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				fireChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				fireChanged();
			}
		});
		if (picker.getSelectedFile() != null)
			path.setText(picker.getSelectedFile().getAbsolutePath());
		add(prompt, BorderLayout.NORTH);
		add(path, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
	}

	/**
	 * Shows the text above the path; it also titles the file dialog.
	 */
	public void setPrompt(String text) {
		prompt.setText(text);
		prompt.setVisible(text != null);
	}

	public void setPath(String text) {
		path.setText(text);
	}

	/**
	 * @return the file in the path field, or null if it is empty
	 */
	public File getSelectedFile() {
		String text = path.getText().trim();
		return text.length() > 0 ? new File(text) : null;
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(ChangeListener.class, l);
	}

	private void browse() {
		File current = getSelectedFile();
		if (current != null)
			picker.setSelectedFile(current);
		File f = picker.chooseFile(this, prompt.isVisible() ? prompt.getText() : "Select");
		if (f != null)
			setPath(f.getAbsolutePath());
	}

	private void fireChanged() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : listeners.getListeners(ChangeListener.class))
			l.stateChanged(e);
	}
}
