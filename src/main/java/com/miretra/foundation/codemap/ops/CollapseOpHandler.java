/*
 * Handles the "collapse" request using the first value of the id parameter. The value "model"
 * collapses the whole model with a CollapseModelAction on the root layer. A numeric id collapses
 * the matching root-layer cell with a CollapseCellAction. Both actions run through
 * context.perform, and the reply is built by the OpHandler JSON helpers. An id that matches
 * nothing gets a "No element found." status object instead.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.actions.CollapseCellAction;
import com.miretra.foundation.codemap.actions.CollapseModelAction;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.logging.HeadwayLogger;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

public class CollapseOpHandler extends OpHandler {
    
    public static String actionName = "collapse";

    @Override
    public boolean handlesAction(String action) {
        return actionName.equals(action);
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + actionName + ": given an id parameter collapse this in the LSM. Returns all edges only.</li>");
        writer.println("<ul>");
        writer.println("<li> &id=999 => ID to manipulate</li>");
        writer.println("<li> &id=model => then whole model will be collapsed</li>");
        writer.println("</ul>");
    }

    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) {
        
        String[] xIDPattern = params.get("id");

        // Only the first id value is read; a missing parameter or a null first value goes straight
        // to the not-found reply.
        if (xIDPattern != null && xIDPattern[0] != null) {
            
            // "model" is tested before number parsing, so it never reaches Long.parseLong.
            if (xIDPattern[0].equals("model")) {
                CollapseModelAction collapser = new CollapseModelAction(context.getLayering().getRootLayer());
                context.perform(collapser);
                // The whole-model case answers with the full root-layer JSON rather than a reply
                // scoped to one cell.
                return toJson(context, settings);
            }

            CodeCell l = null;
            try {
                // findCellById scans only the cells held directly by the root layer, so the id of
                // a nested cell yields null here.
                l = findCellById(context.getLayering().getRootLayer(), Long.parseLong(xIDPattern[0]));
            } catch (NumberFormatException e) {
                // a non-numeric id also falls through to "No element found."
            }
        
            // do operations
            if (l != null) {
                CollapseCellAction collapser = new CollapseCellAction(l, true);
                context.perform(collapser);
            
                // Null is passed as the child container, so the reply carries the collapsed cell
                // and all edges but no child cells.
                return buildJson(context, l, null, settings);
            }
            
        }
    
        HeadwayLogger.info(" No cell found for id: " + (xIDPattern != null ? xIDPattern[0] : null));
        return Json.createObjectBuilder().add("status", "No element found.") ;
    }

}
