/*
 * Answers the "/collectBuild" command by fetching the JSON of an earlier build, identified by the
 * command's build id, with issues, violations, tangles, fat and delta each included only when its
 * flag is set.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.handlers.BuildService;
import com.miretra.assemblies.server.websockets.commands.CollectBuildCommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.seaview.ServerContext;

/**
 * Operation handler for collecting build results
 */
public class CollectBuildHandler extends AbstractOpHandler {

	@Override
	public void process(ServerContext project, ServerCommand command, ICommandResponse response) {
		CollectBuildCommand collectBuildCommand =  (CollectBuildCommand) command;
		// The trailing label is fixed here, so it lacks the leading slash of the routed name
		// "/collectBuild".
		String buildResultJson = BuildService.getInstance().collectBuildJson(collectBuildCommand.getBid(),
			collectBuildCommand.isPopulateIssues(), collectBuildCommand.isPopulateViolations(), 
			collectBuildCommand.isPopulateTangles(), collectBuildCommand.isPopulateFat(), 
			collectBuildCommand.isPopulateDelta(), "collectBuild");
		response.send(buildResultJson);
	}
}
