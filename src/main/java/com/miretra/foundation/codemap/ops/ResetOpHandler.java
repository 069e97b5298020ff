/*
 * Handles the reset action: it reads no parameters, calls reset on the layering with null and
 * false (the same first step the focus handler takes) and replies with the map's JSON.
 */
package com.miretra.foundation.codemap.ops;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObjectBuilder;

/**
 * Handles "reset": the whole map again, all cells closed, no focus and no isolation.
 */
public class ResetOpHandler extends OpHandler {

    public static String actionName = "reset";

    @Override
    public boolean handlesAction(String action) {
        return actionName.equals(action);
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + actionName + ": reset the LSM to its top level, with nothing open or focused.</li>");
    }

    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) {
        context.getLayering().reset(null, false);
        return toJson(context, settings);
    }
}
