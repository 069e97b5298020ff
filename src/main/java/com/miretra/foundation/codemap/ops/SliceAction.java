/*
 * Serves the slice request. It may switch the map's slicing, then applies any partition and
 * grouping values from the same request, and finally hands over to the find-by-ids handler so the
 * response covers the requested ids. Each step changes the shared code map before the next one
 * reads it, so the slicing is in place before the partition and grouping choices are applied.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.commands.SlicingCommand;
import com.miretra.logging.HeadwayLogger;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.json.JsonObjectBuilder;

/**
 * Changes the slicing served by a LSM.
 */
public class SliceAction extends OpHandler {

  public static String sliceAction = "slice";

  @Override
  public boolean handlesAction(String action) {
    return (sliceAction.equals(action));
  }

  @Override
  public void printHelp(PrintWriter out) {
    out.println("<li>?action=" + sliceAction + ": change the slicing used in the LSM. Requires a value parameter.</li>");
    out.println("<ul>");
    out.println("<li> &value=0 => as-is standard hierarchy (default) OR</li>");
    out.println("<li> &value=1 => leaf-container (e.g. package) slice OR</li>");
    out.println("<li> &value=2 => outer-entity (e.g. class) slice OR</li>");
    out.println("<li> &value=3 => member (e.g. method and field) slice (USE WITH CAUTION DUE TO SIZE)</li>");

    out.println("<li> &" + PartitionAction.partitionAction + "=? => See Partition Values</li>");
    out.println("<li> &" + GroupingOpHandler.actionName + "=? => See Grouping Values</li>");

    out.println("<li> &id=999 => ID to find AND</li>");
    out.println("<li> &id=998 => ID to find AND</li>");
    out.println("<li> &id=997 => ID to find AND</li>");
    out.println("<li> &...... => ID to find</li>");
    out.println("<li> &expandPartitions=? => See true or false</li>");
    out.println("</ul>");

  }

  @Override
  public JsonObjectBuilder handle(Map<String, String> item, Map<String, String[]> params, OpContext ctx) {

    // Without a value, slicing, partitioning and grouping are all left alone and only the find
    // step runs.
    String[] value = params.get("value");
    if (value != null && value[0] != null) {
      String[] expandPartitions = params.get("expandPartitions");

      // The selection is printed before and after the changes, showing only its first id, and
      // nothing is printed for an empty selection.
      Long[] origSelected = ctx.getCodeMap().getSelectedIds();
      if (origSelected.length != 0) {
        System.out.println("In:" + origSelected[0]);
      }

      // value[0] indexes slicingOptions, so "2" picks the outer-entity slice; expandPartitions
      // defaults to false.
      SlicingCommand c = new SlicingCommand(ctx.getHierarchy(), ctx.getCodeMap(),
          expandPartitions != null && expandPartitions[0] != null ? Boolean.parseBoolean(expandPartitions[0]) : false, null, SlicingCommand.slicingOptions[Integer.parseInt(value[0])]
      );
      // The command is executed only when the slicing actually changed.
      if (c.applySlicing()) {
        ctx.execute(c);
      }

      // These run whether or not the slicing changed; applyPartition does nothing when the
      // partition parameter is absent.
      PartitionAction.applyPartition(params.get(PartitionAction.partitionAction), expandPartitions, ctx);
      GroupingOpHandler.applyGrouping(params.get(GroupingOpHandler.actionName),expandPartitions,ctx);

      Long[] postSelected = ctx.getCodeMap().getSelectedIds();
      if (postSelected.length != 0) {
        System.out.println("Out:" + postSelected[0]);
      }
    }

    // Find the items for details
    String[] ids = params.get("id");
    if (ids != null && ids.length != 0) {
      // String.valueOf turns a null entry into the text "null". The copy goes, in a copy of the
      // caller's map, under "ids", which the find handler reads.
      String[] idLongs = new String[ids.length];
      for (int idx = 0; idx < ids.length; idx++) {
        idLongs[idx] = String.valueOf(ids[idx]);
        HeadwayLogger.info("SPOT FROM LAST VID! : " + idLongs[idx]);
      }
      params = new HashMap<String, String[]>(params);
      params.put("ids", idLongs);
    }

    // The find handler builds the response in every case, including when neither a value nor an id
    // was given.
    return new FindByIdsOpHandler().handle(item, params, ctx);

  }

}
