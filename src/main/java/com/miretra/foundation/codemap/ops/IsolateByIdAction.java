/*
 * Handles the isolate-by-id request by building an IsolateCommand from the request's id, filter
 * and expand flags and running it through the operation context. It then answers with the JSON
 * from toJson, whether or not anything ran.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.OpException;
import com.miretra.foundation.codemap.commands.IsolateCommand;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObjectBuilder;

/**
 * Isolates the nodes with the given ids in the LSM.
 */
public class IsolateByIdAction extends OpHandler {

  public static String isolateByIdAction = "isolate-by-id";

  @Override
  public boolean handlesAction(String action) {
    return (isolateByIdAction.equals(action));
  }

  @Override
  public void printHelp(PrintWriter out) {
    out.println("<li>?action=" + isolateByIdAction + ": given an id parameter isolate this in the LSM.</li>");
    out.println("<ul>");
    out.println("<li> &id=999 => ID to manipulate</li>");
    out.println("<li> &expandTarget=? => See true or false</li>");
    out.println("<li> &expandPartitions=? => See true or false</li>");
    out.println("</ul>");
  }

  @Override
  public JsonObjectBuilder handle(Map<String, String> item, Map<String, String[]> params, OpContext ctx) throws OpException {
    String[] id = params.get("id");

    // Without an id nothing is executed, but the JSON response is still returned.
    if (id != null && id.length > 0) {
      String[] filter = params.get("filter");
      String[] expandTarget = params.get("expandTarget");
      String[] expandPartitions = params.get("expandPartitions");

      // Both flags default to true when absent, while any given text other than "true" (ignoring
      // case) parses to false, so expandTarget=yes gives false. Only the first entry of each flag
      // is read, and expandPartitions is passed before expandTarget.
      ctx.execute(
            new IsolateCommand(
                ctx.getHierarchy(),
                ctx.getCodeMap(),
                id,
                (expandPartitions == null || expandPartitions[0] == null) ? true : Boolean.parseBoolean(expandPartitions[0]),
                (expandTarget == null || expandTarget[0] == null) ? true : Boolean.parseBoolean(expandTarget[0]),
                filter
            )
        );
    }

    return toJson(ctx, item);
  }

}
