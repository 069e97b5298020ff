/*
 * Runs a command's own execute against the response and then sends it. Any exception is printed
 * and reported to the client as a plain-text message rather than JSON.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.seaview.ServerContext;

public class CommandExecutionHandler extends AbstractOpHandler {

	@Override
	public void process(ServerContext context, ServerCommand command, ICommandResponse response) {
		try {
			command.execute(response);
			response.send();
		} catch (Exception e) {
			e.printStackTrace();
			String msg = "Internal server exception in getConfig request: " + e.getMessage();
			response.send(msg);
		}
	}

}
