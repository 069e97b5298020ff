/*
 * Reacts to a "projectSaved" notice by rebuilding the saved project and broadcasting the build
 * JSON through the broadcaster singleton rather than replying to the sender. A null path stops
 * early. When the build service has a loaded model with a location, the saved file's absolute path
 * must equal that location exactly or the rebuild is skipped; with no loaded model the rebuild
 * proceeds. Any exception is logged and swallowed.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.handlers.BuildService;
import com.miretra.assemblies.server.websockets.commands.CommandResponseBroadcaster;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ProjectSavedCommand;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.foundation.codemap.ops.DefaultOpHandler;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;

import java.io.File;

public class ProjectSavedHandler extends AbstractOpHandler {

	DefaultOpHandler codemapManager = new DefaultOpHandler();

	public void onProjectSaved(ServerContext project, ServerCommand command, ICommandResponse response, CommandResponseBroadcaster broadcaster) {
		try {
			String savedFilePath = ((ProjectSavedCommand) command).getHspFile();

			// Only rebuild when the saved project is the one currently loaded
			if (savedFilePath == null) {
				HeadwayLogger.info(" Proj file is null on project saved");
				return;
			} else {
				HeadwayLogger.info(" Proj file saved is: " + savedFilePath);
				BuildService buildSvc = BuildService.getInstance();
				if (buildSvc.getModel() != null && buildSvc.getModel().getLocation() != null) {
					String currentProject = buildSvc.getModel().getLocation();
					File savedProjFile = new File(savedFilePath);
					HeadwayLogger.info(" Comparing Current project: " + currentProject);
					HeadwayLogger.info("           Saved to project: " + savedProjFile.getAbsolutePath());
					// A plain string comparison, so the same file written in another form, such as
					// "a/../proj.hsp" against "proj.hsp", counts as different and skips the
					// rebuild.
					if (!currentProject.equals(savedProjFile.getAbsolutePath())) {
						HeadwayLogger.info(" Proj saved broadcast skipping as project files differ ");
						return;
					} else {
						HeadwayLogger.info(" Proj saved broadcast proceeding as project files match ");
					}
				}
			}
			
			// Builds from the saved path rather than the model location, so with no loaded model
			// it builds whatever file was saved.
			String buildResultJson = BuildService.getInstance().buildToJson(savedFilePath, "bypass", true, true);
			HeadwayLogger.info("S101S processing refresh arch view after project saved command.");
			
			// Uses the broadcaster singleton instead of the broadcaster parameter, passing
			// null for the server.
			CommandResponseBroadcaster commandResponseBroadcaster = CommandResponseBroadcaster.getInstance((ServerControl) null);

			commandResponseBroadcaster.broadcastText(buildResultJson);

		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);

		}
	}
}
