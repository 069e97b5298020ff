package com.miretra.assemblies.server.handlers;

import com.miretra.seaview.ServerContext;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The base class for all the request/response handlers. The same response handler should never be tied to two paths as
 * each handler should handle one Path.
 */
public abstract class RequestHandler {


    /**
     * Implement a way to log Javadoc style help for this request.
     */
    public abstract void writeHelp(PrintWriter out);

    /**
     * Implement a way to identify what path this request is responsible for.
     */
    public abstract String getPath();

    /**
     * Implement a implementation of the request.
     */
    public abstract void handle(String path, ServerContext serverContext, HttpServletRequest req, HttpServletResponse resp);

    /**
     * Extracts a parameter with a int value with a default if not passed in.
     */
    protected int getIntParam(HttpServletRequest req, String param, int def) {
        int arg = def;
        String argStr = req.getParameter(param);
        if(argStr != null) {
            try {
                arg = Integer.parseInt(argStr);
            } catch(Exception e) {
                System.out.println("Bad Int Value for " + param);
            }
        }
        return arg;
    }

    /**
     * Extracts a parameter with a long value with a default if not passed in.
     */
    protected long getLongParam(HttpServletRequest req, String param, long def) {
        long arg = def;
        String argStr = req.getParameter(param);
        if(argStr != null) {
            try {
                arg = Long.parseLong(argStr);
            } catch(Exception e) {
                System.out.println("Bad Int Value for " + param);
            }
        }
        return arg;
    }

    /**
     * Extracts a parameter with a boolean true/false value with a default if not passed in.
     */
    protected boolean getBooleanParam(HttpServletRequest req, String param, boolean def) {
        boolean arg = def;
        String argStr = req.getParameter(param);
        if(argStr != null) {
            try {
                arg = Boolean.parseBoolean(argStr);
            } catch(Exception e) {
                System.out.println("Bad Boolean Value for " + param);
            }
        }
        return arg;
    }

    /**
     * Extracts a parameter with a string value with a default if not passed in.
     */
    protected String getStringParam(HttpServletRequest req, String param, String def) {
        return getStringParam(req, param, def, false);
    }

    /**
     * Extracts a parameter with a string value with a default if not passed in.
     * If its mandatory and not populated then raise RuntimeException
     */
    protected String getStringParam(HttpServletRequest req, String param, String def, boolean mandatory) {
        String value = req.getParameter(param);
        if(value != null)
            return value;
        if(mandatory)
            throw new RuntimeException(param + " is a mandatory parameter");
        return def;
    }

}
