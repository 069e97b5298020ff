package com.miretra.widgets.workspace;

/**
 * The help text of a workspace: title, description and the name of its action.
 */
public abstract class WorkspaceHelp {

	protected final TransformationsModel model;

	/** Id of the workspace (and of its help topic) */
	protected final String id;

	protected WorkspaceHelp(TransformationsModel model, String id) {
		this.model = model;
		this.id = id;
	}

	public abstract String getTitle();

	public abstract String getDescription();

	protected abstract String getActionName();

	/** Whether the workspace has a help page of its own */
	protected abstract boolean hasHelp();
}
