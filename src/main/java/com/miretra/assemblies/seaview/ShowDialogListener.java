/*
 * Action listener that shows the dialog it was built with each time an action event arrives.
 */
package com.miretra.assemblies.seaview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class ShowDialogListener implements ActionListener {

	final JDialog dialog;
	final S101Gui gui;
	
	ShowDialogListener(S101Gui gui, JDialog dialog) {
		this.gui = gui;
		this.dialog = dialog;
	}
	
    @Override
    public void actionPerformed(ActionEvent a_Evt) {
        dialog.setVisible(true);
    }
}
