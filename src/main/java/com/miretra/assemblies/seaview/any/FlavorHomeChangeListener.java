/*
 * Forwards change events from the flavor home directory picker to
 * FlavorHomePage.onDirectoryChanged.
 */
package com.miretra.assemblies.seaview.any;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FlavorHomeChangeListener implements ChangeListener {

	final FlavorHomePage owner;

	FlavorHomeChangeListener(FlavorHomePage homePage) {
		owner = homePage;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.onDirectoryChanged();
	}
}
