/*
 * Writes a client-supplied message to the server log at a level chosen by the command's severity:
 * 0 is info, 1 is warning and any other value, negatives included, is error or severe. The
 * websocket logger is used when one is available and the general logger otherwise; no reply is
 * sent.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.websockets.commands.CommandResponseBroadcaster;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.LogCommand;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;

public class LogHandler extends AbstractOpHandler {
	/**
	 * The response and broadcaster parameters are not used.
	 */
	public void logMessage(ServerContext project, ServerCommand command, ICommandResponse response, CommandResponseBroadcaster broadcaster) {
		String msg = ((LogCommand) command).getMessage();
		int severity = ((LogCommand) command).getSeverity();
		if(HeadwayLogger.getWSLogger() != null) {
			if (severity == 0) {
				HeadwayLogger.getWSLogger().info(msg);
			} else if (severity == 1) {
				HeadwayLogger.getWSLogger().warn(msg);
			} else {
				HeadwayLogger.getWSLogger().error(msg);
			}
		} else {
			if (severity == 0) {
				HeadwayLogger.info(msg);
			} else if (severity == 1) {
				HeadwayLogger.warning(msg);
			} else {
				HeadwayLogger.severe(msg);
			}
		}
	}
}
