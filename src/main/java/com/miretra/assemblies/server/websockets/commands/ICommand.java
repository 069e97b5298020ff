package com.miretra.assemblies.server.websockets.commands;

/**
 * A command received from a websocket client.
 */
public interface ICommand {

	boolean isValid();

	String getCommandName();
}
