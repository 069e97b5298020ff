package com.miretra.assemblies.plugin.lsmapi.toViewer;

/**
 * Tells the viewer to refresh; a hard refresh reloads the view model.
 */
public class CommandRefresh extends ViewerCommand {

	private boolean hard;

	public CommandRefresh() {
		super("refresh");
	}

	public void setHard(boolean hard) {
		this.hard = hard;
	}
}
