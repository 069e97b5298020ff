/*
 * Publishes the repository, depot and snapshot from a PublishCommand through BuildService and
 * sends the returned string as the whole reply, with no cmdResponseFor tag.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.handlers.BuildService;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.PublishCommand;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;

public class PublishHandler extends AbstractOpHandler {

	@Override
	public void process(ServerContext context, ServerCommand command, ICommandResponse response) {
		// The command must be a PublishCommand. Any other ServerCommand throws ClassCastException
		// here, and this method does not catch it.
		PublishCommand cmd = (PublishCommand) command;
		String repository = cmd.getRepository();
		String depot = cmd.getDepot();
		String snapshot = cmd.getSnapshot();
		
		HeadwayLogger.info("SERVER IN: " + repository + "," + depot + "," + snapshot);
		response.send(BuildService.getInstance().publish(repository, depot, snapshot));
	}

}
