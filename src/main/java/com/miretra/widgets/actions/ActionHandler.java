package com.miretra.widgets.actions;

import javax.swing.Action;

/**
 * What an action does when it is invoked.
 */
public abstract class ActionHandler {

	/** Carries out the action (the action may be null when called directly) */
	public abstract void perform(Action action);
}
