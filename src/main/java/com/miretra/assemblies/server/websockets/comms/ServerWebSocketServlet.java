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
		factory.setCreator((req, resp) -> new ServerComms(server, context, broadcaster));
	}
}
