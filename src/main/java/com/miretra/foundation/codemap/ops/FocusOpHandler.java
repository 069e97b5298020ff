/*
 * Handles the focus action by first resetting the layering. Without ids it runs a FocusCommand
 * that clears the focus; with ids it adds each one as a focus and refocuses on it. The reply is
 * the map's JSON.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.commands.FocusCommand;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

/**
 * Handles "focus": the items with the given ids become the focus of the map (and are shown);
 * without ids the focus is dropped and the map opens at the model's root.
 */
public class FocusOpHandler extends OpHandler {

    public static String actionName = "focus";

    @Override
    public boolean handlesAction(String action) {
        return actionName.equals(action);
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + actionName + ": given id parameters, make these items the focus of the LSM; without, clear the focus.</li>");
        writer.println("<ul>");
        writer.println("<li> &id=999 => ID to focus (repeatable)</li>");
        writer.println("</ul>");
    }

    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) {
        String[] ids = params.get("id");
        // The reset comes before any check, so an earlier focus never survives this request, even
        // when an id later turns out to be unknown.
        context.getLayering().reset(null, false);
        if (ids == null || ids.length == 0) {
            context.execute(new FocusCommand(context.getHierarchy(), context.getCodeMap(), true, true, null));
            return toJson(context, settings);
        }
        // Ids are checked one by one, so an unknown id returns a status with the focus of earlier
        // ids already in place. For example, with ids 5 and 7 where 7 is unknown, only 5 stays
        // focused.
        for (String id : ids) {
            if (context.getViewSource().getView().findById(Long.parseLong(id), false) == null) {
                return Json.createObjectBuilder().add("status", "No element found.");
            }
            // The id string is parsed again for each call; a non-numeric id throws
            // NumberFormatException at the lookup above.
            context.getLayering().addFocus(Long.parseLong(id));
            context.getLayering().refocus(Long.parseLong(id));
        }
        return toJson(context, settings);
    }
}
