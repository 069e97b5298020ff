/*
 * Serves controller requests one at a time: a request that arrives while another is in progress
 * gets an immediate 200 reply with a JSON Busy body instead of waiting. GET and POST share one
 * path, handing the path info to a ControllerProcessor built from the server control and context.
 * currentPath doubles as the busy marker and is read and written only under this servlet's
 * monitor.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is the 'controller' servlet for S101 handlers.
 * <p/>
 */
public class ControllerServlet
        extends HttpServlet {

    /**
     * Dispatches the controller requests
     */
    private final ControllerProcessor processor;

    /**
     * This identifies the servlet's current path, or null when no request is being processed
     */
    private String currentPath = null;


    public ControllerServlet(ServerControl server, ServerContext context) {
        this.processor = new ControllerProcessor(server, context);
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        final String path = req.getPathInfo();
        String busyPath;
        // The check and the claim happen in one synchronized block so two concurrent requests
        // cannot both see null and both proceed; if A holds "/build", B reads busyPath "/build"
        // and is turned away.
        synchronized (this) {
            busyPath = currentPath;
            if (busyPath == null) {
                currentPath = path;
            }
        }
        if (busyPath != null) {
            HeadwayLogger.warning("CONTROLLER IS PROCESSING " + busyPath + " .. Try again later .. (" + path + ")");
            res.setContentType("text/html;charset=utf-8");
            res.setCharacterEncoding("UTF-8");
            res.addHeader("Access-Control-Allow-Origin", "*");
            res.setStatus(HttpServletResponse.SC_OK);
            // Callers must read the body to detect the busy state, because the status is still
            // 200.
            res.getWriter().println("{\"Status\":\"Busy\"}");
            return;
        }
        try {
            processor.handle(path, req, res);
        } finally {
            // Releasing in finally frees the servlet even when handle throws; otherwise every
            // later request would be answered Busy.
            synchronized (this) {
                currentPath = null;
            }
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // POST gets exactly the GET handling, including the busy check.
        doGet(req, res);
    }

}
