/*
 * Answers requests with no action or with "default" by re-adding each current focus id through
 * refocus, then returning the full root-layer JSON.
 */
package com.miretra.foundation.codemap.ops;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObjectBuilder;

public class DefaultOpHandler extends OpHandler {
    
    public static String actionName = "default";

    @Override
    public boolean handlesAction(String action) {
        // A null action also matches, so this handler takes requests that name no action at all.
        return (action == null) || (actionName.equals(action));
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + actionName + ": just returns the current JSON.</li>");
    }


    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) {

        for (Long id : context.getLayering().getFocusIds()) {
            context.getLayering().refocus(id.longValue());
        }

        return toJson(context, settings);
    }
}
