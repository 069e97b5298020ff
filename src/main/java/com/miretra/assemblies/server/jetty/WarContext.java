/*
 * Points a Jetty web app context at one war file inside a given folder. The context path and war
 * are set only when that file exists, and warFound records the outcome so the caller adds this
 * context to a server only when it is true.
 */
package com.miretra.assemblies.server.jetty;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ServerContext;

import java.io.File;

import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Web app context for a war file; usable only if the war file was found.
 */
public class WarContext extends WebAppContext {

    public final boolean warFound;

    public WarContext(String warPath, ServerContext context, String contextPath, String warName) {
        File warFile = new File(warPath, warName);
        if (warFile.exists()) {
            setContextPath(contextPath);
            setWar(warFile.getAbsolutePath());
            HeadwayLogger.warning("Webapp file found: " + warFile.toString());
            warFound = true;
        } else {
            HeadwayLogger.warning("Webapp file not found: " + warFile.toString());
            warFound = false;
        }
    }


}
