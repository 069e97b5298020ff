/*
 * Wraps one IsolateAction, built from the ids when the command is made, so the map shows only
 * those nodes; execute returns its null or message.
 */
package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.codemap.actions.IsolateAction;
import com.miretra.foundation.restructuring.session.RestructuringContext;

/**
 * Shows only the nodes with the given ids in the map (see IsolateAction).
 */
public class IsolateCommand extends CodemapCommand {

	private final IsolateAction action;

	public IsolateCommand(RestructuringContext context, CodemapRuntime state, String[] ids, boolean expandPartitions,
			boolean expandTarget, String[] filter) {
		super(context, state);
		action = new IsolateAction(state, state.layering, ids, expandPartitions, expandTarget, filter);
	}

	/**
	 * Isolating changes only the view, so it stays off the command history.
	 */
	@Override
	public boolean isRecorded() {
		return false;
	}

	@Override
	public String execute() {
		return action.execute();
	}
}
