package com.miretra.widgets.action;

/**
 * Makes actions that handlers perform.
 */
public class ActionFactory {

	public HandledAction createAction(String name) {
		return new HandledAction(name);
	}
}
