/*
 * Keeps a FilePicker's approve button enabled only while its chooser has a selected file, reacting
 * to selection property changes.
 */
package com.miretra.widgets.application;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;

class ApproveButtonListener implements PropertyChangeListener {
	final JFileChooser chooser; 
	final FilePicker picker;
	ApproveButtonListener (FilePicker picker, JFileChooser chooser) {
		this.picker = picker;
		this.chooser = chooser;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
        // Save dialogs and pickers that found no button are left alone, so saving is never blocked
        // by an empty selection.
        if (picker.approveButton != null && chooser.getDialogType() == JFileChooser.OPEN_DIALOG) { 
            if (chooser.getSelectedFile() != null)
                picker.approveButton.setEnabled(true);
            else 
                picker.approveButton.setEnabled(false);
        }
	}
}
