/*
 * Handles the expose action: each id parameter is looked up in the current view, and an
 * ExposeNodeAction is performed on the context from the layering's root layer down to that node.
 * The layering's expansion policy and two request flags shape that action. The reply is the map's
 * JSON from toJson.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.actions.ExposeNodeAction;
import com.miretra.foundation.hiView.CodeNode;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

/**
 * Handles "expose": opens the map down to the nodes with the given ids, keeping what is open.
 */
public class ExposeOpHandler extends OpHandler {

    public static String actionName = "expose";

    @Override
    public boolean handlesAction(String action) {
        return actionName.equals(action);
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + actionName + ": given id parameters, open the LSM so these items show.</li>");
        writer.println("<ul>");
        writer.println("<li> &id=999 => ID to expose (repeatable)</li>");
        writer.println("<li> &expandTarget=? => true or false</li>");
        writer.println("<li> &expandPartitions=? => true or false</li>");
        writer.println("</ul>");
    }

    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) {
        // Without any id parameter the map is left untouched and only a status is returned.
        String[] ids = params.get("id");
        if (ids == null || ids.length == 0) {
            return Json.createObjectBuilder().add("status", "No id given.");
        }
        String[] target = params.get("expandTarget");
        String[] partitions = params.get("expandPartitions");
        // Ids are handled in order, and a non-numeric id makes Long.parseLong throw
        // NumberFormatException. An unknown id ends the request with a status, but nodes exposed
        // for earlier ids stay exposed.
        for (String id : ids) {
            CodeNode n = context.getViewSource().getView().findById(Long.parseLong(id), false);
            if (n == null) {
                return Json.createObjectBuilder().add("status", "No element found.");
            }
            // Only the first value of each flag is read, and a missing flag counts as false.
            // Boolean.parseBoolean gives true only for "true" in any case, so expandTarget=yes or
            // =1 is false.
            context.perform(new ExposeNodeAction(n, context.getLayering().getRootLayer(),
                    partitions != null && Boolean.parseBoolean(partitions[0]),
                    target != null && Boolean.parseBoolean(target[0]),
                    context.getLayering().expansionPolicy, false));
        }
        return toJson(context, settings);
    }
}
