package com.miretra.foundation.layering.actions;

/**
 * Runs layering actions by submitting them to their diagram, so they can be undone.
 */
public class ActionManager {

	/**
	 * @return null on success, else a message
	 */
	public String execute(LayeringAction action) {
		return action.getModel() == null ? "No diagram" : action.getModel().getRoot().submit(action);
	}
}
