/*
 * Handles "expand" by finding the root-layer cell whose uid equals the numeric id and expanding
 * it. The expansion then recurses into a sole child, or into visible children that have no item or
 * whose node is a cell meta node. After that it attaches the layering overrides and replies with
 * the expanded cell and its child container. A cell that still has no container gets a status
 * message instead, and an unknown id gets "No element found.".
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.actions.ExpandCellAction;
import com.miretra.foundation.codemap.actions.ExpandLeafAction;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.logging.HeadwayLogger;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

public class ExpandOpHandler extends OpHandler {

    public static String actionName = "expand";
    
    @Override
    public boolean handlesAction(String action) {
        return actionName.equals(action);
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + actionName + ": given an id parameter expand this in the LSM. Returns all edges, and only the JSON added.</li>");
        writer.println("<ul>");
        writer.println("<li> &id=999 => ID to manipulate</li>");
        writer.println("</ul>");
    }

    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) {
        
        String[] xIDPattern = params.get("id");

        // The text "undefined" is treated like a missing id and leads to the not-found reply.
        if (xIDPattern != null && xIDPattern[0]!=null && !xIDPattern[0].equals("undefined")) {
            CodeCell r = findCellById(context.getLayering().getRootLayer(), Long.parseLong(xIDPattern[0]));
        
            // do operations
            if (r != null) {
            
                expandRecursive (context, r);

                // Overrides are attached once, after the whole recursive expansion and before the
                // reply is built.
                context.getLayering().attachOverrides();
    
                // hasContainer is checked after expansion, so it reflects the cell's state once
                // the actions have run.
                if (r.hasContainer()) {    
                    return buildJson(context, r, r.getContainer(), settings);
                } else {
                    return Json.createObjectBuilder().add("status", "Item has no children and cannot be expanded.");
                }
            }
        }
    
        HeadwayLogger.info(" No cell found for id: " + (xIDPattern != null ? xIDPattern[0] : null));
        return Json.createObjectBuilder().add("status", "No element found.");
    }

    /**
     * Cells with a container get an ExpandCellAction and others get an ExpandLeafAction. If there
     * is a container afterwards, a single child is always followed, even when hidden. With several
     * children, only visible ones that carry no item or have node type "Cell Meta Node" are
     * followed. Recursion ends at cells left without a container.
     */
    private void expandRecursive(OpContext context, CodeCell l) {
        
        // expand cells with children, otherwise expose the leaf
        if (l.hasContainer()) {
            // The actions are executed directly rather than passed to context.perform, so the
            // whole recursive expansion runs as plain calls.
            new ExpandCellAction(l, true).execute();
        } else {
            new ExpandLeafAction(context.getLayering().getRootLayer(), l, context.getLayering().expansionPolicy, true).execute();
        }

        //then expand a sole child, or the children that are meta nodes:
        if (l.hasContainer()) {
            // The hidden check applies only in the several-children branch; the sole-child branch
            // recurses regardless.
            List children = l.getContainer().getCells(false);
            if (children.size() == 1) {
                expandRecursive(context, (CodeCell) children.get(0));
            } else if (children.size() > 1) {
                //expand meta-groups:
                for (Iterator iChild = children.iterator(); iChild.hasNext();) {
                    CodeCell cChild = (CodeCell) iChild.next();
                    if (!cChild.isHidden()) {
                        if (cChild.getItem() == null || "Cell Meta Node".equals(cChild.getItem().getNode().getType())) {
                            expandRecursive(context, cChild);
                        }
                    }
                }
            }
        }
    }
}
