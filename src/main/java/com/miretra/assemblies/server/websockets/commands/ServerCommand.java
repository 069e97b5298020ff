package com.miretra.assemblies.server.websockets.commands;

import java.util.HashMap;
import java.util.Map;

/**
 * A command sent by a websocket client, read from JSON by {@link CommandFactory}. The field names
 * are the wire format: {"commandName":..., "action":..., "parameters":{"key":["value"]},
 * "loopbackPayload":...}. The loopback payload is echoed back in the reply.
 */
public class ServerCommand implements ICommand {

	protected String commandName;
	protected String action;
	protected Map<String, String[]> parameters;
	protected String loopbackPayload;

	public ServerCommand() {
	}

	public ServerCommand(String commandName) {
		this.commandName = commandName;
	}

	@Override
	public String getCommandName() {
		return commandName;
	}

	/** @return the view action to run, defaulting to the command name */
	public String getAction() {
		return action != null ? action : commandName;
	}

	/** @return the parameters, a mutable map */
	public Map<String, String[]> getParameters() {
		if (parameters == null)
			parameters = new HashMap<>();
		return parameters;
	}

	public String getLoopbackPayload() {
		return loopbackPayload;
	}

	@Override
	public boolean isValid() {
		return commandName != null && !commandName.isEmpty();
	}

	/**
	 * Runs a command that carries its own logic; a plain command has none and reports an error.
	 */
	public void execute(ICommandResponse response) {
		response.error("Command " + commandName + " cannot be executed");
	}
}
