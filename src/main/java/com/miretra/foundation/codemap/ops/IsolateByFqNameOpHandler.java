/*
 * Handles "isolate-by-fqname" by looking up the first fqname value in the view by name, with '.'
 * as separator. When a node is found, an IsolateAction is performed on that node's id with the
 * expandPartitions, expandTarget and filter parameters. An unknown name changes nothing, and
 * unless an OpException is thrown the reply is the full root-layer JSON.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.OpException;
import com.miretra.foundation.codemap.actions.IsolateAction;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.logging.HeadwayLogger;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObjectBuilder;

public class IsolateByFqNameOpHandler extends OpHandler {
    
    public static String actionName = "isolate-by-fqname";

    @Override
    public boolean handlesAction(String action) {
        return actionName.equals(action);
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + actionName + ": given a fqname, isolate this in the LSM.</li>");
        writer.println("<ul>");
        writer.println("<li> &fqname=x.y.z.java => FQName to manipulate</li>");
        writer.println("<li> &expandTarget=? => See true or false</li>");
        writer.println("<li> &expandPartitions=? => See true or false</li>");
        writer.println("</ul>");
    }

    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) throws OpException {
        String[] xPattern = params.get("fqname");

        // Only the array length is checked, so a null first value is passed on to findByName.
        if (xPattern != null && xPattern.length>0) {
            String[] xExpand = params.get("expandTarget");
            String[] xExpandPartitions = params.get("expandPartitions");
            String[] xFilter = params.get("filter");
            
            CodeNode p = context.getViewSource().getView().findByName(xPattern[0], '.', true);
            if (p != null) {
                // IsolateAction takes ids as text, so the found id becomes a one-element string
                // array.
                String[] ids= {Long.toString(p.getId())};
                HeadwayLogger.info("    fnbpattern " + xPattern[0] + " is found id : " + ids[0]);
                context.perform(new IsolateAction(context.getViewSource(), context.getLayering(), ids,
                        xExpandPartitions != null && xExpandPartitions[0] != null ? Boolean.parseBoolean(xExpandPartitions[0]) : true,
                        xExpand != null && xExpand[0] != null ? Boolean.parseBoolean(xExpand[0]) : true,
                        xFilter
                        ));
            }
        }

        return toJson(context, settings);
    }
    
}
