/*
 * Swing action whose work is delegated to an ActionHandler set later, which receives this action
 * as its argument.
 */
package com.miretra.widgets.action;

import com.miretra.widgets.actions.ActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that its handler performs.
 */
public class HandledAction extends AbstractAction {

	private ActionHandler handler;

	HandledAction(String name) {
		super(name);
	}

	public void setHandler(ActionHandler handler) {
		this.handler = handler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Until a handler is set, firing the action does nothing.
		if (handler != null)
			handler.perform(this);
	}
}
