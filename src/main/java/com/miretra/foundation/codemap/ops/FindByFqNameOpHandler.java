/*
 * Handles "find-by-fqname" by parsing the first sourceName value as JSON into a NodeJson and
 * looking its pattern up in the view. When a node is found, a FindNodeAction is performed on the
 * root layer, using the expandPartitions and expandTarget flags and the layering's expansion
 * policy. A failed lookup only shows in the log, and the reply is still the full root-layer JSON.
 */
package com.miretra.foundation.codemap.ops;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.foundation.codemap.actions.FindNodeAction;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.logging.HeadwayLogger;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.json.JsonObjectBuilder;

public class FindByFqNameOpHandler extends OpHandler {
    
    public static String actionName = "find-by-fqname";

    @Override
    public boolean handlesAction(String action) {
        return actionName.equals(action);
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + actionName + ": given a FQName parameter, make it the focus of the LSM.</li>");
        writer.println("<ul>");
        writer.println("<li> &fqname=proj.com.x.a.z.method(parms):returnType => FqName to find.</li>");
        writer.println("<li>    example: JUnit.junit.runner.ClassPathTestCollector.isTestClass(JUnit.java.lang.String):boolean </li>");
        writer.println("<li> &expandTarget=? => See true or false</li>");
        writer.println("<li> &expandPartitions=? => See true or false</li>");
        writer.println("</ul>");
    }

    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) {

        HeadwayLogger.info("find by fqname invoked.");
        String[] xSourceNames = params.get("sourceName");
        HeadwayLogger.info("find by fqname invoked with: " + (xSourceNames != null ? xSourceNames[0] : null));

        // Only sourceName is read; when it is absent nothing is looked up and the current layering
        // is returned unchanged.
        if (xSourceNames != null) {

            String[] xExpandInstances = params.get("expandTarget");
            String[] xExpandPartitions = params.get("expandPartitions");
            
            List<CodeNode> nodes = new ArrayList<CodeNode>();
            
            Gson gson = new GsonBuilder().create();
            // A malformed JSON value makes Gson throw here; a null result is treated as not
            // found.
            NodeJson nj = gson.fromJson(xSourceNames[0], NodeJson.class);
            // A JSON literal null makes Gson return null, which is handled here as not found.
            CodeNode n = nj != null ? context.getViewSource().getView().findByPattern(nj.getPattern()) : null;
    
            if (n != null) {
                HeadwayLogger.info("Find: Finding real name of: " + nj.getPattern() + ":::: " + n.getRealName(true));
                nodes.add(n);
                // Each flag comes from the first parameter value and is false when missing or
                // null. Boolean.parseBoolean also gives false for any text other than "true" in
                // any letter case, so expandTarget=yes counts as false.
                FindNodeAction finder = new FindNodeAction(n, context.getLayering().getRootLayer(),
                        xExpandPartitions != null && xExpandPartitions[0] != null ? Boolean.parseBoolean(xExpandPartitions[0]) : false,
                                xExpandInstances != null && xExpandInstances[0] != null ? Boolean.parseBoolean(xExpandInstances[0]) : false,
                                        context.getLayering().expansionPolicy,
                                        true);
                // This action runs through context.perform, unlike the actions that the
                // find-by-real-name path executes directly.
                context.perform(finder);
            } else {
                HeadwayLogger.info("Node not found for realname: " + xSourceNames[0]);
            }
        }
            

        return toJson(context, settings);
    }
    
}
