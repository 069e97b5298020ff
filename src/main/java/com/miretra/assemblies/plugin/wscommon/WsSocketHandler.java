/*
 * Jetty websocket endpoint that stores the session when a connection opens and sends text through
 * it. It hands each incoming text message to every registered listener in registration order. The
 * annotation sets the maximum text message size to 1000 * 1000. isOpen asks the live session,
 * while checkConnection returns a state string.
 */
package com.miretra.assemblies.plugin.wscommon;

import com.miretra.logging.HeadwayLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket(maxTextMessageSize = 1000 * 1000)
public class WsSocketHandler implements IWebSocketMandate {
	
    private Session session = null;
    private List<IWsListener> listeners = new ArrayList<IWsListener>();
    private boolean open = false;
    /**
     * Only instantiateSession changes this, to "open"; connectionClosed leaves it as is, so use
     * isOpen for the live status.
     */
    private String state = "uninitialized";

	public WsSocketHandler() {
	}

	@Override
	public boolean isOpen() {
		// Before any connection the session is null, so this reports false instead of
		// dereferencing it.
		if(session==null)
			return false;
		else
			return session.isOpen();
	}
	
    @OnWebSocketConnect
    @Override
    public void instantiateSession(Session session) {
        this.session = session;
        HeadwayLogger.info("Session instantiated and stored --------------->");
        state = "open";
    }
    
    @Override
	public boolean sendMessage(String message) {
    	if (session != null) {
            try {
                // An IOException from the send is logged and reported as false rather than thrown.
                session.getRemote().sendString(message);
                return true;
            } catch (IOException e) {
                HeadwayLogger.severe(e);
                return false;
            }
    	} else {
    		HeadwayLogger.info("Ws IDE: Session is null.");
            return false;
    	}		
	}
	
    @OnWebSocketMessage
    @Override
    public void commandReceived(Session user, String str)  {
    	// Each listener receives the raw text; the session argument is not used.
    	for (IWsListener listener : listeners) {
    		listener.dataArrived(str);
    	}
    }
    
    @OnWebSocketClose
    @Override
    public void connectionClosed(int statusCode, String reason) {
        HeadwayLogger.info("Client socket connection closed");
    }
    
	@Override
	public synchronized String checkConnection() {
		return state;
	}
	
	@Override
	public void addWsListener(IWsListener listener) {
		listeners.add(listener);	
	}
	
}
