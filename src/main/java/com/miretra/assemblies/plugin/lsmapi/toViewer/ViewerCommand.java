package com.miretra.assemblies.plugin.lsmapi.toViewer;

import com.google.gson.Gson;

import java.io.IOException;

/**
 * A command for the viewer, sent as JSON: {"commandName":..., other fields}. Fields left null
 * are not written.
 */
public abstract class ViewerCommand {

	protected final String commandName;

	protected ViewerCommand(String commandName) {
		this.commandName = commandName;
	}

	public String toJson() throws IOException {
		return new Gson().toJson(this);
	}
}
