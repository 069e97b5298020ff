/*
 * Wraps one Jetty WebSocket session and sends text messages to it, logging each message sent and
 * logging any failure instead of throwing it.
 */
package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.logging.HeadwayLogger;

import org.eclipse.jetty.websocket.api.Session;

public class ViewerConnection {

	private Session session;
	
	public ViewerConnection(Session session) {
		this.session=session;
	}
	
	public boolean isSameSession(Session session) {
		// Compares references, so only the exact session object this connection was built with
		// matches.
		return session==this.session;
	}
	
	public void sendToViewer(String messageAsJson) {
		
		 try {
			 
			 session.getRemote().sendString(messageAsJson);
			 HeadwayLogger.info(" Plugin to Viewer: sent: "+messageAsJson);
			 
		} catch (Exception e) {
			HeadwayLogger.warning(" Plugin to Viewer failed: "+e.getMessage());
			HeadwayLogger.logStackTrace(e);
		}
	}

	
}
