/*
 * Routes controller HTTP requests to one of a fixed set of request handlers by matching the start
 * of the target against each handler's path. The constructor builds the handlers and rejects any
 * pair where one path is a prefix of another, which makes the first-match search in handle
 * unambiguous. An empty or one-character target returns an HTML help page that lists every
 * handler. Any other target goes to the matching handler together with the shared ServerContext.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.assemblies.server.ServerControl;
import com.miretra.foundation.codemap.OpException;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;
import com.miretra.util.TreeException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Dispatches controller requests to the request handler matching the target path.
 *
 */
public class ControllerProcessor {

    private final ServerContext provider;
    /**
     * Array order only changes the help page listing, because the prefix check lets at most one
     * handler match any target.
     */
    final RequestHandler[] handlers;

    public ControllerProcessor(ServerControl serverControl, ServerContext provider) {
        super();
        this.provider = provider;

        // Only StopServerHandler receives the server control. The loops that follow compare every
        // ordered pair, so a clash throws IllegalArgumentException during construction.
        handlers = new RequestHandler[]{
                new ActionsHandler(),
                new BuildHandler(),
                new CollectBuildHandler(),
                new ProjectHandler(),
                new PublishHandler(),
                new LoadSnapshotHandler(),
                new LsmHandler(),
                new TreeHandler(),
                new ForceHandler(),
                new VersionHandler(),
                new StopServerHandler(serverControl)
        };

        // check that no handler path is a prefix of another
        for (int i = 0; i < handlers.length; i++)
            for (int j = 0; j < handlers.length; j++)
                if (handlers[i] != handlers[j])
                    if (handlers[i].getPath().startsWith(handlers[j].getPath()))
                        throw new IllegalArgumentException("Handler clash with " + handlers[i].getPath());
                    else if (handlers[j].getPath().startsWith(handlers[i].getPath()))
                        throw new IllegalArgumentException("Handler clash with " + handlers[i].getPath());
    }

    public void handle(String target, HttpServletRequest request, HttpServletResponse response) {
        try {
            // A null target, or one that trims to at most one character such as "/", gets the help
            // page instead of being dispatched.
            if (target == null || target.trim().length() <= 1) {
                response.setContentType("text/html;charset=utf-8");
                response.setCharacterEncoding("UTF-8");
                // The wildcard origin header lets browser pages served from any origin read this
                // help page.
                response.addHeader("Access-Control-Allow-Origin", "*");
                response.setStatus(HttpServletResponse.SC_OK);

                response.getWriter().println("<h1>Structure101 ControllerHandler API</h1>");

                for (int i = 0; i < handlers.length; i++) {
                    response.getWriter().println("<h2>" + handlers[i].getPath() + "</h2>");
                    response.getWriter().println("<p>This target is handled by " + handlers[i].getClass() + ".</p>");
                    handlers[i].writeHelp(response.getWriter());
                }
            } else {
                RequestHandler handler = null;

                for (int i = 0; i < handlers.length; i++) {
                    // Prefix match: a handler path followed by more segments still routes to that
                    // handler.
                    if (target.startsWith(handlers[i].getPath())) {
                        handler = handlers[i];
                        break;
                    }
                }
                // An unmatched target throws here, and the generic catch below only logs its stack
                // trace.
                if (handler != null)
                    handler.handle(target, provider, request, response);
                else
                    throw new RuntimeException("Bad target passed: " + target);
            }
        } catch (TreeException e) {
            // Known exception types get a one-line severe log, and anything else is logged with
            // its stack trace; none of them is rethrown to the caller.
            HeadwayLogger.severe("Exception processing tree " + e.toString());
        } catch (OpException e) {
            HeadwayLogger.severe("Exception processing LSM " + e.toString());
        } catch (ControllerBuildException e) {
            HeadwayLogger.severe("Exception building " + e.toString());
        } catch (CollectBuildException e) {
            HeadwayLogger.severe("Exception collecting build " + e.toString());
        } catch (Exception e) {
            HeadwayLogger.logStackTrace(e);
        }
    }
}
