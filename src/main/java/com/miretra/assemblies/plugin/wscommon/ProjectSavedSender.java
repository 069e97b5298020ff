/*
 * Background thread that wraps the saved file's absolute path in a ProjectSavedCommand, opens a
 * websocket client to the owner's url with a 5000 timeout argument, and sends the command. Every
 * failure is logged inside the thread instead of reaching the caller.
 */
package com.miretra.assemblies.plugin.wscommon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.assemblies.server.websockets.commands.ProjectSavedCommand;
import com.miretra.logging.HeadwayLogger;

import java.io.File;

class ProjectSavedSender extends Thread {

	final ProjectSavedNotifier owner;
	final File file;

	ProjectSavedSender(ProjectSavedNotifier o, File f) {
		super();
		this.owner = o;
		this.file = f;
	}

	@Override
	public void run() {
		try {
			HeadwayLogger.info("Preparing project saved command send.");
			ProjectSavedCommand cmd = new ProjectSavedCommand();
			cmd.setHspFile(file.getAbsolutePath());
			Gson gson = new GsonBuilder().create();
			// The JSON string is only logged; sendCommand receives the command object itself.
			String message = gson.toJson(cmd);
			HeadwayLogger.info("Preparing project saved command send: " + message);
			// The bridge is stored on the owner, so each later sender replaces the previous one.
			owner.bridge = new WsClientBridge(owner.url, 5000);
			HeadwayLogger.info("Start client.");
			Thread.sleep(1000);
			owner.bridge.sendCommand(cmd);
			HeadwayLogger.info("Done project saved command send.");

		}
		catch (Throwable t) {
			// Catching Throwable also covers an interrupted sleep and errors from the bridge,
			// which would otherwise end the thread silently.
			HeadwayLogger.logStackTrace(t);
		}
	}
	
}
