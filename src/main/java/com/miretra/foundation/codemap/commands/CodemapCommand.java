package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.restructuring.session.RestructuringContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A command on a structure map: it works on the restructuring context of the model and on the
 * map's runtime (its state), and records the nodes it affected. execute returns null on
 * success, else a message.
 */
public abstract class CodemapCommand {

	protected final RestructuringContext context;

	protected final CodemapRuntime state;

	/** Set when the command changed something even though it reports a message. */
	protected boolean changed;

	private final List<CodeNode> affected = new ArrayList<>();

	public CodemapCommand(RestructuringContext context, CodemapRuntime state) {
		this.context = context;
		this.state = state;
	}

	public abstract String execute();

	public List<CodeNode> getAffectedNodes() {
		return affected;
	}

	/**
	 * Rebuilds the map from the (changed) model, keeping the focus.
	 */
	public void refreshView() {
		state.rebuildView();
	}

	/** Whether the command goes on the command history. */
	public boolean isRecorded() {
		return true;
	}

	/** Whether the map must be rebuilt after the command. */
	public boolean needsRefresh() {
		return false;
	}

	/** Whether the command runs without telling the user. */
	public boolean isSilent() {
		return false;
	}

	public boolean isRepeatable() {
		return true;
	}

	/** Whether the command ends a sequence of commands (nothing is repeated after it). */
	public boolean isTerminal() {
		return false;
	}

	public boolean isApplicable() {
		return true;
	}
}
