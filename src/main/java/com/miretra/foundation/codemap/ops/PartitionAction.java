package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.commands.GroupingCommand;

import java.io.PrintWriter;
import java.util.Map;

import javax.json.JsonObjectBuilder;

/**
 * Changes the partitioning used in the LSM.
 */
public class PartitionAction extends OpHandler {

  public static String partitionAction = "partition";

  @Override
  public boolean handlesAction(String action) {
    return (partitionAction.equals(action));
  }

  @Override
  public void printHelp(PrintWriter out) {
    out.println("<li>?action=" + partitionAction + ": change the partitioning used in the LSM. Requires a value parameter.</li>");
    out.println("<ul>");
    out.println("<li> &value=0 => show no partitions (default) OR</li>");
    out.println("<li> &value=1 => tangles and clusters OR</li>");
    out.println("<li> &value=2 => tangles only OR</li>");
    out.println("<li> &value=3 => clusters only OR</li>");
    out.println("<li> &value=4 => tagged items OR</li>");
    out.println("<li> &value=5 => tagged items and enclosed</li>");
    out.println("<li> &expandPartitions=? => See true or false</li>");
    out.println("</ul>");
  }

  @Override
  public JsonObjectBuilder handle(Map<String, String> item, Map<String, String[]> params, OpContext ctx) {

    // Without a value the partitioning is left as is and only the current state is returned.
    String[] value = params.get("value");
    String[] expandPartitions = params.get("expandPartitions");
    if (value != null && value[0] != null) {
      applyPartition(value, expandPartitions, ctx);
    }

    return toJson(ctx, item);
  }

  /**
   * value[0] indexes GroupingCommand.groupingOptions, so "2" selects tangles only.
   * expandPartitions defaults to false here, unlike the isolate action. Returns the execute
   * result only when the grouping changed, otherwise null.
   */
  public static String applyPartition(String[] value, String[] expandPartitions, OpContext ctx) {
    if (value != null && value[0] != null) {
      GroupingCommand c = new GroupingCommand(
          ctx.getHierarchy(), ctx.getCodeMap(),
          expandPartitions != null && expandPartitions[0] != null ? Boolean.parseBoolean(expandPartitions[0]) : false,
          null,
          GroupingCommand.groupingOptions[Integer.parseInt(value[0])].grouping
      );
      // applyGrouping is false when this strategy is already in use, so nothing is executed then.
      if (c.applyGrouping()) {
        return ctx.execute(c);
      }
    }
    return null;
  }


}
