/*
 * Handles "grouping" by reading the first value parameter: exactly "on" turns grouping on, and any
 * other text turns it off. It builds a GroupingAction with the expandPartitions flag and performs
 * it only when the action reports an effect. The reply is the full root-layer JSON in every case.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.actions.GroupingAction;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObjectBuilder;

public class GroupingOpHandler extends OpHandler {
    
    public static String actionName = "grouping";

    @Override
    public boolean handlesAction(String action) {
        return actionName.equals(action);
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + actionName + ": turn on and off groups and orphans in the LSM.</li>");
        writer.println("<ul>");
        writer.println("<li> &value=on => show groups</li>");
        writer.println("<li> &value=off => do not show groups (default)</li>");
        writer.println("<li> &expandPartitions=? => See true or false</li>");
        writer.println("</ul>");
    }


    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) {
        
        String[] value = params.get("value");
        String[] xExpand = params.get("expandPartitions");

        if (value != null && value[0] != null) {
            applyGrouping(value, xExpand, context);
        }
        
        return toJson(context, settings);
    }
    
    /**
     * Static and usable without a handler instance. Returns the result of context.perform, or null
     * when the value is missing or the action reports no effect.
     */
    public static String applyGrouping (String[] value, String[] xExpand, OpContext context) {
        if (value != null && value[0] != null) {
    
            GroupingAction action = new GroupingAction (context.getViewSource(), context.getLayering(),
                    xExpand != null && xExpand[0] != null ? Boolean.parseBoolean(xExpand[0]) : false,
                                            null, value[0].equals("on"));

            if (action.hasEffect()) {
                return context.perform(action);
            }
        }
        return null;
    }
}
