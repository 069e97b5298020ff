/*
 * Answers the "actions" command by computing restructuring actions for the loaded model and
 * sending them as a build-result JSON string. When the model is backed by a project file that
 * still exists on disk, the file is reopened first so the calculation uses its saved state.
 * Nothing is sent when there is no model or the calculation is incomplete. Any exception is logged
 * and sent back as JSON.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.restructuring.actions.ActionCalculator;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ServerContext;

/**
 * Operation handler that calculates the restructuring actions for the current project
 */
public class ActionsHandler extends AbstractOpHandler {

	@Override
	public void process(ServerContext project, ServerCommand command, ICommandResponse response) {
		if (project.getModel() != null) {
			try {
				// reload the project from its file when that file exists
				ProjectContext pc = project.getModel();
				if (pc instanceof ProjectFile) {
					ProjectFile pf = (ProjectFile) project.getModel();
					if (pf.getFile().exists()) {
						pc = ClientContext2.getInstance().getProjectLoader().openFile(pf.getFile());
					}
				}

				// Combines the project's restructure system with the client-wide settings, so both
				// must be available at this point.
				ActionCalculator calculator = new ActionCalculator(pc.getSettings().getRestructureSystem(),
						ClientContext2.getInstance().getSettings(), true);

				// An incomplete result sends no reply at all for this command.
				if (calculator.getResult().isComplete()) {
					NodeFactory nodeFactory = ClientContext2.getInstance().getNodeFactory();
					// Actions are described against the model tree root when a tree can be built,
					// otherwise against null.
					BuildResult result = new BuildResult(calculator.getResult().getActions().describe(
							project.hasModel(nodeFactory) ? project.getModelTree(nodeFactory).getRoot() : null));
					// Tags the reply with the command name so the client can match it to its
					// request.
					result.setCmdResponseFor(command.getCommandName());
					response.send(result.toString());
				}
			} catch (Exception ex) {
				HeadwayLogger.logStackTrace(ex);
				response.send(com.miretra.util.json.JsonUtilities.toJson(ex));
			}
		}
	}

}
