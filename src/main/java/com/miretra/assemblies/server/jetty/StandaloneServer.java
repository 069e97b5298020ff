package com.miretra.assemblies.server.jetty;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.assemblies.server.websockets.comms.ServerWebSocketServlet;
import com.miretra.assemblies.server.websockets.commands.CommandResponseBroadcaster;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The stand-alone server, serving only the S101 websocket context
 */
public class StandaloneServer {

    /**
     * The jetty server that actually processes the HTTP requests
     */
    public final Server jettyServer;

    /**
     * The listening port for the client side calls
     */
    private int port;

    public int getPort() {
        return port;
    }

    @SneakyThrows
    public StandaloneServer(ServerControl controller, int port, ServerContext context, CommandResponseBroadcaster broadcaster) {
        this.port = port;
        //check whether the port is free
        java.net.ServerSocket socket = null;
        try {
            socket = new ServerSocket(this.port);
        } catch (Exception e) {
            HeadwayLogger.info(this.port + " already in use, S101 STANDALONE SERVER WILL NOT BE STARTED.");
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

        jettyServer = new Server(this.port);

        List<Handler> handlers = new ArrayList<Handler>();

        /*
         * Define servlet context handler to handle all Websocket calls to the s101 package.
         */
        ServletContextHandler s101Context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        s101Context.setContextPath("/s101");
        s101Context.addServlet(new ServletHolder(new ServerWebSocketServlet(controller, context, broadcaster)), "/*");
        handlers.add(s101Context);

        /*
         * Finalise server details
         */
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        contexts.setHandlers(handlers.toArray(new Handler[handlers.size()]));
        jettyServer.setHandler(contexts);

        /*
         * Start the Jetty server
         */
        jettyServer.start();

        while (jettyServer.isStarting()) {
        }
        HeadwayLogger.info("S101 STANDALONE SERVER READY TO RECEIVE REQUESTS NOW ON PORT " + this.port);
    }

    public void shutdown() {
        try {

            HeadwayLogger.info("SHUTTING DOWN S101 STANDALONE SERVER ON PORT " + port);
            // check if the server has already been started
            if (jettyServer.isRunning()) {
                jettyServer.stop();
                while ( ! jettyServer.isStopped()){}
            }
            jettyServer.destroy();
        } catch (Exception e) {
            HeadwayLogger.warning(" SHUTDOWN interrupted due to " + e.getClass().getCanonicalName());
        }
    }
}
