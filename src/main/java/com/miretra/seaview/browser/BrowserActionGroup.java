package com.miretra.seaview.browser;

import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.ActionRegistry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * A group of the browser's actions, each run by its handler and registered by id.
 */
public class BrowserActionGroup {

	protected ActionRegistry registry;

	/** Creates the action, registers it under the id and returns it */
	protected Action addAction(String id, String label, Icon icon, final ActionHandler handler) {
		Action action = new AbstractAction(label, icon) {
			@Override
			public void actionPerformed(ActionEvent e) {
				handler.perform(this);
			}
		};
		registry.register(id, action);
		return action;
	}

	public Action getAction(String id) {
		return registry.getAction(id);
	}
}
