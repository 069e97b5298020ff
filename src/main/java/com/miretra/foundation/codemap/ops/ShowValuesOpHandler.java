/*
 * Handles the show-values action: it sets the code map's show-values flag from the value parameter
 * and replies with the map's JSON.
 */
package com.miretra.foundation.codemap.ops;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObjectBuilder;

/**
 * Handles "show-values": whether exported cell patterns use the items' values (real names) or
 * their names.
 */
public class ShowValuesOpHandler extends OpHandler {

    public static String actionName = "show-values";

    @Override
    public boolean handlesAction(String action) {
        return actionName.equals(action);
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + actionName + ": use values (true, default) or names (false) in the patterns of exported cells.</li>");
        writer.println("<ul>");
        writer.println("<li> &value=true|false</li>");
        writer.println("</ul>");
    }

    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) {
        String[] value = params.get("value");
        // A missing parameter or a null first value gives true. Otherwise only a first value of
        // "true" in any case gives true, so value=false, value=1 and value=yes all give false;
        // later values are ignored.
        context.getCodeMap().setShowValues(value == null || value[0] == null || Boolean.parseBoolean(value[0]));
        return toJson(context, settings);
    }
}
