package com.miretra.widgets.application;

import com.miretra.util.HostUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Only on Windows: clears the selection after a directory change and, in open dialogs, disables
 * approve until a new file is selected.
 */
class WindowsSelectionListener implements PropertyChangeListener {
	final JFileChooser chooser; 
	final FilePicker picker;
	WindowsSelectionListener (FilePicker picker, JFileChooser chooser) {
		this.picker = picker;
		this.chooser = chooser;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
        if (HostUtils.getInstance().isWindows()) {
            // An empty File is used to clear the selection.
            chooser.setSelectedFile(new File(""));
            if (picker.approveButton != null) {
                //running on Windows || Windows based JFileChooser
                //round about way to identify if an Open (DIALOG_TYPE == 0) or Save (DIALOG_TYPE == 1) dialog
                if (chooser.getDialogType() == JFileChooser.OPEN_DIALOG) {
                    picker.approveButton.setEnabled(false);
                }
            }
        }
	}
}
