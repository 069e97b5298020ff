package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.websockets.commands.ICommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;

/**
 * A command waiting in a {@link CommandQueue} with the channel its reply goes to.
 */
class PendingCommand {

	final CommandQueue queue;
	final ServerCommand command;
	final ICommandResponse response;

	PendingCommand(CommandQueue queue, ICommand command, ICommandResponse response) {
		this.queue = queue;
		this.command = (ServerCommand) command;
		this.response = response;
	}
}
