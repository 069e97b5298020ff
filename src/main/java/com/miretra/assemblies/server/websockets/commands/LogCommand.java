package com.miretra.assemblies.server.websockets.commands;

/**
 * "log": a message for the server log; severity 0 info, 1 warning, else error.
 */
public class LogCommand extends ServerCommand {

	protected String message;
	protected int severity;

	public LogCommand() {
		super("log");
	}

	public String getMessage() {
		return message;
	}

	public int getSeverity() {
		return severity;
	}
}
