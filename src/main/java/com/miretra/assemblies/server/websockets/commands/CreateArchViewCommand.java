package com.miretra.assemblies.server.websockets.commands;

/**
 * "createArchView": creates the architecture view with the "package" or "class" hierarchy.
 */
public class CreateArchViewCommand extends ServerCommand {

	protected String hierarchy;

	public CreateArchViewCommand() {
		super("createArchView");
	}

	public String getHierarchy() {
		return hierarchy;
	}
}
