/*
 * Stops the server it was built with whenever it processes a command, telling the client first.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;

public class StopServerHandler extends AbstractOpHandler {

	final ServerControl server;
	
	public StopServerHandler(ServerControl server) {
		this.server = server;
	}
	
	@Override
	public void process(ServerContext context, ServerCommand command, ICommandResponse response) {
		
		try {
			// The Stop notice is sent before stop() so that it can still reach the client. If
			// sending or stopping throws, the trace is logged and a plain-text error reply is
			// attempted.
			response.send("{\"Stop\":\"Stopping S101 Server.\"}");
			HeadwayLogger.info("S101 CORE SERVER WILL BE STOPPED NOW ON PORT " + server.getPort());
			server.stop();
			
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			response.send("exception in stopServer request");
		}
		
	}

}
