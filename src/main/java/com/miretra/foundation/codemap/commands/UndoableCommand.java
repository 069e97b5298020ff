package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.restructuring.session.RestructuringContext;

/**
 * A command that steps back through the restructuring history: it is not recorded itself, and
 * the map is rebuilt after it.
 */
public abstract class UndoableCommand extends CodemapCommand {

	public UndoableCommand(RestructuringContext context, CodemapRuntime state) {
		super(context, state);
	}

	@Override
	public boolean isRecorded() {
		return false;
	}

	@Override
	public boolean needsRefresh() {
		return true;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}
}
