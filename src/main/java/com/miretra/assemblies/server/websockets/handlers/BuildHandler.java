/*
 * Answers the "/build" command by passing the project file, parsing type and issue flag from the
 * command to the shared build service and sending the returned JSON unchanged.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.handlers.BuildService;
import com.miretra.assemblies.server.websockets.commands.BuildCommand;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.seaview.ServerContext;

/**
 * Operation handler for building projects
 */
public class BuildHandler extends AbstractOpHandler {

	@Override
	public void process(ServerContext project, ServerCommand command, ICommandResponse response) {
	   	// The cast relies on the router sending only "/build" commands here; any other type throws
	   	// ClassCastException, which the router logs.
	   	BuildCommand buildCommand = (BuildCommand) command;
		String hspFile = buildCommand.getHspFile();
	   	boolean calculateIssues = buildCommand.isCalculateIssues();
	   	String parsingType = buildCommand.getParsingType();
		// The project context argument is not used; the build works from the file path alone.
		String buildResultJson = BuildService.getInstance().buildToJson(hspFile, parsingType, true, calculateIssues);
		
		response.send(buildResultJson);
	}
}
