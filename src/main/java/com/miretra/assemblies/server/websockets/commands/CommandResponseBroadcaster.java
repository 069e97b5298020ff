/*
 * Fans each response call out to every registered CommandResponder, one per open web socket
 * session, and stops the server once no connection has been open for a grace period. getInstance
 * creates one shared instance, and the responder set is static, so every caller sees the same
 * connections. Sessions join through addResponder and leave through removeResponder. Every add,
 * error, send and broadcast method loops over the set while holding the instance lock, so no
 * responder can be added or removed in the middle of a broadcast.
 */
package com.miretra.assemblies.server.websockets.commands;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.util.HashSet;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.eclipse.jetty.websocket.api.Session;

/**
 * Broadcasts server responses to open web socket connections.
 *
 */
public class CommandResponseBroadcaster implements ICommandResponse
{	
	private static CommandResponseBroadcaster instance = null;
	private final ServerControl server;
	
	private static HashSet<CommandResponder> responders = new HashSet<CommandResponder>(); 
	
	/**
	 * Only the first call creates the instance. The server passed on later calls is ignored, so
	 * the first caller decides which server shutdownIfIdle can stop.
	 */
	public static CommandResponseBroadcaster getInstance(ServerControl server) {
		if (instance == null) {
			instance = new CommandResponseBroadcaster(server);
		}
		return instance;
	}
	
	private CommandResponseBroadcaster(ServerControl server) {
		this.server = server;
	}
	
	private synchronized boolean hasNoResponders() {
		return responders.isEmpty();
	}
	
	public synchronized CommandResponder addResponder(Session session) {
		CommandResponder cr = new CommandResponder(session);
		responders.add(cr);
		HeadwayLogger.info("    Responder born: " + cr.toString());
		return cr;
	}
	
	public void removeResponder(CommandResponder r) {
		synchronized (this) {
			if (responders.contains(r)) {
				responders.remove(r);
			}
			HeadwayLogger.info("    Responder closed: " + r.toString());

			if (hasNoResponders()) {
				HeadwayLogger.info(" No responders open.");
			} else {
				for(CommandResponder resp : responders ) {
					HeadwayLogger.info("Responder open: " + resp.toString());
				}
			}
		}
		// This runs after the lock is released. During the five-second sleep in shutdownIfIdle,
		// other threads can still register responders and broadcast, while the closing thread
		// itself blocks for those five seconds.
		this.shutdownIfIdle();
	}
	
	/*
	 * Broadcast following response commands to endpoints of all open responders
	 */
	public synchronized void add(String key, JsonObject json) {
		for(CommandResponder responder: responders) {
			responder.add(key, json);
		}
	}

	public synchronized void add(String key, String[] values) {
		for(CommandResponder responder: responders) {
			responder.add(key, JsonUtilities.toJson(values));
		}
	}
	
	public synchronized void add(String key, JsonObjectBuilder value) {
		for(CommandResponder responder: responders) {
			responder.add(key, value);
		}
	}
	
	public synchronized void add(String key, int value) {
		for(CommandResponder responder: responders) {
			responder.add(key, value);
		}	
	}
	
	public synchronized void add(String key, String value) {
		for(CommandResponder responder: responders) {
			responder.add(key, value);
		}	
	}
	
	public synchronized void error(String errorMessage) {
		for(CommandResponder responder: responders) {
			responder.error(errorMessage);
		}
	}

	public void send(String details)
	{
		broadcastText(details);
	}
	
	public void send(JsonObject json)
	{
		broadcastJson(json);
	}

	public synchronized void send()
	{
		for(CommandResponder responder: responders) {
			responder.send();
			HeadwayLogger.info("    Broadcasting to: " + responder.toString());
		}
	}

	
	public synchronized void broadcastText(String details)
	{
		for(CommandResponder responder: responders) {
			responder.send(details);
			HeadwayLogger.info("    Broadcasting to: " + responder.toString());
		}
	}

	
	public synchronized void broadcastJson(JsonObject json)
	{
		for(CommandResponder responder: responders) {
			responder.send(json);
			HeadwayLogger.info("    Broadcasting to: " + responder.toString());
		}
	}

	/*
	 * Stop the server when no connection is open after a short grace period.
	 */
	private void shutdownIfIdle() {
		// Nothing happens without a server or once it has stopped. Otherwise the thread waits 5000
		// ms and checks the set again, so a client that connects within that window keeps the
		// server running. If the sleep is interrupted, the trace is printed and the check still
		// runs.
		if (this.server != null && !this.server.isStopped() ) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (this.hasNoResponders()) {
				try {
					HeadwayLogger.info("SHUTTING DOWN S101 CORE SERVER. No open connections for timeout period.");
					this.server.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
