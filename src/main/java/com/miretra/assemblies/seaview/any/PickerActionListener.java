package com.miretra.assemblies.seaview.any;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener on contained combo that is fired when combo selection is modified.
 */
class PickerActionListener implements ActionListener {

	final FlavorRepositoryPicker owner;
	
	PickerActionListener(FlavorRepositoryPicker repositoryPicker) {
		owner = repositoryPicker;
	}

	@Override
	public void actionPerformed(ActionEvent e) {		
		owner.notifyListeners();
	}
}
