package com.miretra.widgets.actions;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * Actions by id.
 */
public class ActionRegistry {

	private final Map<String, Action> actions = new HashMap<String, Action>();

	public void register(String id, Action action) {
		actions.put(id, action);
	}

	/** The action of the id, or null */
	public Action getAction(String id) {
		return actions.get(id);
	}
}
