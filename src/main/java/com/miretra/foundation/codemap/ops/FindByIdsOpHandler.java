/*
 * Handles "findByIds" by parsing each value of the ids parameter as a numeric node id and looking
 * it up in the view. Each found node is resolved through NodeResolver and handed to the inherited
 * exposeNodes. That method resets and collapses the layering, exposes the nodes and then focuses
 * them. The handler reuses the FindByRealNameOpHandler fields and exposure steps. It answers with
 * the full root-layer JSON, or with a status object as soon as one id finds no node.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.layering.NodeResolver;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

public class FindByIdsOpHandler extends FindByRealNameOpHandler{
    
    /**
     * A separately named field leaves the inherited actionName for findByRealName unchanged; this
     * handler answers only "findByIds".
     */
    public static String actionName2 = "findByIds";

    @Override
    public boolean handlesAction(String action) {
        return actionName2.equals(action);
    }

    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) {
        
        String[] xSourceNames = params.get("ids");
        
        // Stored in the inherited field, so the value stays on the handler instance after the
        // call.
        focusOnTarget = params.get("focusOnTarget");
        
        // Focus defaults to on. Only a present first value that does not parse as true turns it
        // off, so focusOnTarget=false or =no gives false and an absent parameter gives true.
        boolean focusOnTargetBoolean = !(focusOnTarget != null && focusOnTarget[0] != null && !Boolean.parseBoolean(focusOnTarget[0])); //if not given = true, if given and false = false, else true.

    
        List<CodeNode> nodes = new ArrayList<CodeNode>();
        List<CodeNode> pointTo = new ArrayList<CodeNode>();
        
        if (xSourceNames != null) {
            for (int i = 0; i < xSourceNames.length; i++) {
            
                HeadwayLogger.info("Find id:" + xSourceNames[i]);

                CodeNode n = findNodeById(context, xSourceNames[i]);
                
                if (n != null) {
                    HeadwayLogger.info(" find name is " + n.getRealName(true)) ;
                } else {
                    HeadwayLogger.info(" find failed for " + xSourceNames[i]);
                }

                //swap internal names
                if (n != null) {
                    nodes.add( NodeResolver.resolveNode(n));
                    if (focusOnTargetBoolean) {
                        pointTo.add( NodeResolver.resolveNode(n));
                    }
                } else {
                //We should have found that name, report error
                    JsonObjectBuilder builder = Json.createObjectBuilder();
                    builder.add("status", "No bytecode found for search item.");
                
                    // Returning here skips exposeNodes, so the layering stays as it was, even when
                    // earlier ids in the list were found.
                    return builder;
                }
            }
        }

        // With no ids parameter both lists stay empty, so exposeNodes only resets the layering and
        // returns.
        exposeNodes(context, params, nodes, pointTo);
        
        Long[] spot = context.getLayering().getFocusIds();
        
        System.out.println("Focus out:" + spot.length);
        for (int s = 0; s <= spot.length - 1; s++) {
            HeadwayLogger.info(" new spotlightbyid: " + spot[s]);            
        }
        
        return toJson(context, settings);
    }
    
    protected CodeNode findNodeById(OpContext context, String sourceName) { 
        
        CodeNode n = null;
        
        if (sourceName == null ) return n;
        // A non-numeric id makes Long.parseLong throw NumberFormatException, which propagates out
        // of handle.
        long id = Long.parseLong(sourceName);
        
        //we have been given already an id
        n = context.getViewSource().getView().findById(id, false);
        
        return n;
       
    }

    /**
     * The node of the model that stands for the given node (found by its key), or null.
     */
    protected CodeNode findMatchingNode(ModelTree model, CodeNode node) {
        return model == null ? null : model.findNode(node.getKey(), true);
    }
    
}
