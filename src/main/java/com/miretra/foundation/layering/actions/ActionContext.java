package com.miretra.foundation.layering.actions;

/**
 * Where a layering action runs: gives its action manager.
 */
public class ActionContext {

	private final ActionManager manager = new ActionManager();

	public ActionManager getActionManager() {
		return manager;
	}
}
