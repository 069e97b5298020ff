package com.miretra.widgets.application;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Keeps the picker's filter in step with the one chosen in its chooser.
 */
class FileFilterChangeListener implements PropertyChangeListener {

	final FilePicker picker;

	final JFileChooser chooser;

	FileFilterChangeListener(FilePicker picker, JFileChooser chooser) {
		this.picker = picker;
		this.chooser = chooser;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		picker.setFileFilter((FileFilter) evt.getNewValue());
	}
}
