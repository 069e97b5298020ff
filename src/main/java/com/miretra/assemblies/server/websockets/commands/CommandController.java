package com.miretra.assemblies.server.websockets.commands;

/**
 * A command owner bound to a server context (may be null).
 */
public class CommandController implements ICommandController {

	final Object context;

	public CommandController(Object context) {
		this.context = context;
	}
}
