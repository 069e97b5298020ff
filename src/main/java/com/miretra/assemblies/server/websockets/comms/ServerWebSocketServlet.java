package com.miretra.assemblies.server.websockets.comms;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.websockets.commands.CommandResponseBroadcaster;
import com.miretra.seaview.ServerContext;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * Accepts websocket connections; each gets its own {@link ServerComms}.
 */
public class ServerWebSocketServlet extends WebSocketServlet {

	private final transient ServerControl server;
	private final transient ServerContext context;
	private final transient CommandResponseBroadcaster broadcaster;

	public ServerWebSocketServlet(ServerControl server, ServerContext context, CommandResponseBroadcaster broadcaster) {
		this.server = server;
		this.context = context;
		this.broadcaster = broadcaster;
	}

	@Override
	public void configure(WebSocketServletFactory factory) {
		// a connection stays open while it is quiet: the server stops once the last one closes
		factory.getPolicy().setIdleTimeout(0);
		factory.setCreator((req, resp) -> new ServerComms(server, context, broadcaster));
	}
}
