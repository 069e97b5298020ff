package com.miretra.assemblies.plugin.wscommon;

import org.eclipse.jetty.websocket.api.Session;

/**
 * What a plug-in's websocket end offers: the session, sending, and listeners for what arrives.
 */
public interface IWebSocketMandate {

	boolean isOpen();

	void instantiateSession(Session session);

	/** @return false if the message could not be sent */
	boolean sendMessage(String message);

	void commandReceived(Session session, String message);

	void connectionClosed(int statusCode, String reason);

	/** @return the connection state, e.g. "uninitialized" or "open" */
	String checkConnection();

	void addWsListener(IWsListener listener);
}
