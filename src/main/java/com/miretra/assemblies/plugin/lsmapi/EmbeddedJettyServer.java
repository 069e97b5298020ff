/*
 * Starts an embedded Jetty server that sends every request path to one supplied WebSocket servlet.
 * The constructor first checks the requested port with a throwaway ServerSocket, falls back to a
 * free loopback port, and records the chosen port. It then starts Jetty on that port and waits
 * until startup ends; getPort reports the port actually used. stop shuts the server down and
 * destroys it.
 */
package com.miretra.assemblies.plugin.lsmapi;

import com.miretra.logging.HeadwayLogger;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;

public class EmbeddedJettyServer {

	public final Server server;
	
	/**
	 * Holds the requested port at first and the port actually chosen once the constructor's check
	 * has run.
	 */
	private int port=0;
	public int getPort() {return port;}
	
	/**
	 *  @param port - the port to start at - set to 0 to use any available port
	 *  
	 */
	public EmbeddedJettyServer (int port,WebSocketServlet webSocketServlet) {
		
		this.port=port;
		 
		final String RESOURCE_PATH="/";
		
		ServerSocket socket=null;
		
		try {
			try {
				// For example, a free 8080 stays 8080, while 0 is replaced by whatever port the OS
				// assigns.
				socket = new ServerSocket(this.port);
				this.port=socket.getLocalPort();
			} catch (Exception e) {
				// port already in use, use any free port 
				
				socket = new ServerSocket(0, 0, InetAddress.getByName(null));
				this.port=socket.getLocalPort();
				// Here the bare name is the constructor parameter, so a busy 8080 logs "8080
				// already in use" next to the new port.
				HeadwayLogger.info(port+" already in use, port used is " + this.port);
			}finally{
				// The probe socket is closed in every case so that the port is free again when
				// Jetty binds it.
				if(socket!=null)
				{
					socket.close();
				}
			}
			
			// Server
			server = new Server( this.port);

			// list of handler will be added to 
			List<Handler> handlers = new ArrayList<Handler>();

			// Servlet context
			ServletContextHandler context = new ServletContextHandler( ServletContextHandler.SESSIONS);
			context.addServlet( new ServletHolder(webSocketServlet), RESOURCE_PATH + "*");
			handlers.add(context);			


			ContextHandlerCollection contextHandlerCollection = new ContextHandlerCollection();

			contextHandlerCollection.setHandlers(handlers.toArray(new Handler[handlers.size()]));

			// Add the handlers to Embedded Jetty Server
			server.setHandler(contextHandlerCollection);

			// Gives stop() up to 1000 ms to shut down gracefully.
			server.setStopTimeout(1000);
			server.start();

			// Blocks the constructor until Jetty leaves the starting state, polling every 100 ms.
			while (server.isStarting()) {
				Thread.sleep(100);
			}

		} catch (Throwable t) { 
			// Any failure, checked or not, leaves the constructor as the original Throwable,
			// unwrapped.
			throw rethrow(t); 
		} 
	} 

	public void stop() {
		try {
			if( server.isRunning())	{
				
				server.stop();
				
				// Polls once a second until Jetty has left the stopping state.
				while (server.isStopping()) {
					Thread.sleep(1000);
				}
			}
			// Runs even when the server was not running, so stop releases its resources either
			// way.
			server.destroy();
			
		} catch (Throwable t) { 
			throw rethrow(t); 
		}
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable caught) throws T { 
		throw (T) caught; 
		}
}
