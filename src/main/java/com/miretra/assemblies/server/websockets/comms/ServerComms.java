/*
 * Serves one web socket endpoint. On connect it registers the session with the
 * CommandResponseBroadcaster, on each text message it parses a command and hands it to its
 * CommandQueue, and on close it deregisters. The router and queue are built per instance, while
 * the responder field holds the responder of the most recently connected session, which receives
 * the direct replies.
 */
package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.websockets.commands.CommandFactory;
import com.miretra.assemblies.server.websockets.commands.CommandResponder;
import com.miretra.assemblies.server.websockets.commands.CommandResponseBroadcaster;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.assemblies.server.websockets.handlers.CommandRouter;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;

import javax.json.Json;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * Raises the text message size limit for this endpoint to 1000000.
 */
@WebSocket(maxTextMessageSize = 1000000)
public class ServerComms {
	private CommandQueue commandQueue;
	private CommandRouter router;
	private CommandResponder responder = null;
	private CommandResponseBroadcaster broadcaster = null;

	public ServerComms(ServerControl server, ServerContext context, CommandResponseBroadcaster broadcaster) {
		router = new CommandRouter(server, context, broadcaster);
		commandQueue = new CommandQueue(router);
		this.broadcaster = broadcaster;
		HeadwayLogger.info(" ServerComms created.");
	}

	@OnWebSocketConnect
	public void onConnect(Session session) {
		HeadwayLogger.info(" S101 Connection opened ws: " + session.getRemoteAddress());
		/*
		 * Register the session with the broadcaster. Any responses will be broadcast to all responders.
		 */
		responder = broadcaster.addResponder(session);
	}

	@OnWebSocketMessage
	public void receiveCommand(Session session, String message) {
		HeadwayLogger.info(" Server Command rx'd from ws: " + message);
		try {
			// A message beginning with the ClientReady key is a handshake, not a command. Only the
			// prefix is checked, and the ServerReady status reply goes through this endpoint's
			// responder.
			if (message.startsWith("{\"ClientReady")) {
				responder.send("{\"Status\":\"ServerReady\"}");
			} else {
				ServerCommand cmd = CommandFactory.generateCommandFromJSON(message);
				if (cmd != null) {
					HeadwayLogger.info(" Server Command created: " + cmd.getCommandName());
					commandQueue.dispatch(cmd, responder);
				} else {
					HeadwayLogger.info(" Server Command cannot be interpreted! ");
					// A message that cannot be parsed is echoed back, prefixed with three dots,
					// under the key Not a command.
					responder.send(Json.createObjectBuilder().add("Not a command", "..." + message).build());
				}
			}
		} catch (Exception e) {
			// Any failure while parsing or dispatching is only logged, and the client gets no
			// reply.
			HeadwayLogger.logStackTrace(e);
		}
	}

	@OnWebSocketClose
	public void onClose(Session session, int i, String s) {
		HeadwayLogger.info(" S101Core ws closed. i= " + i + " s= " + s + " session: " + session.getRemoteAddress());
		// This call can block the close callback for about five seconds while the broadcaster
		// decides whether to stop the server.
		broadcaster.removeResponder(responder);
	}
}
