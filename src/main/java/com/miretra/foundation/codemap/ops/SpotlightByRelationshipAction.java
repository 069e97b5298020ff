/*
 * Handles the spotlight-by-relationship request. It resolves exactly two ids to nodes, builds a
 * dependency between them and gathers the nodes of the requested side or sides, then passes that
 * list to the inherited exposeNodes. Node lookup and exposure come from FindByIdsOpHandler, and
 * the JSON response is returned whether or not anything was found.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.dependency.Dependency;
import com.miretra.foundation.hiView.CodeNode;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.JsonObjectBuilder;

/**
 * Focuses the LSM on the nodes of a relationship.
 */
public class SpotlightByRelationshipAction extends FindByIdsOpHandler {

  public static String spotlightByRelationshipAction = "spotlight-by-relationship";

  @Override
  public boolean handlesAction(String action) {
    return (spotlightByRelationshipAction.equals(action));
  }

  @Override
  public void printHelp(PrintWriter out) {
    out.println("<li>?action=" + spotlightByRelationshipAction + ": given a pair of ids reset and expand the LSM to focus the desired elemental nodes.</li>");
    out.println("<ul>");
    out.println("<li> &id=999 => from ID of relationship AND</li>");
    out.println("<li> &id=999 => to ID of relationship</li>");
    out.println("<li> &side=? => 'from' or 'to' or 'both' indicates which sides to focus on</li>");
    out.println("<li> &expandTarget=? => true or false</li>");
    out.println("<li> &expandPartitions=? => true or false</li>");
    out.println("<li> &expandDepends=? => default true</li>");
    out.println("</ul>");
  }

  @Override
  public JsonObjectBuilder handle(Map<String, String> item, Map<String, String[]> params, OpContext ctx) {

    // Find selected IDs
    String ids[] = params.get("id");
    // Exactly two ids are needed, the from end first and then the to end; one or three ids skip
    // straight to the response.
    if (ids != null && ids.length == 2) {
      CodeNode fromCN = findNodeById(ctx, ids[0]);
      CodeNode toCN = findNodeById(ctx, ids[1]);

      // If either id does not resolve to a node, nothing is exposed.
      if (fromCN != null && toCN != null) {

        List<CodeNode> nodeList = new ArrayList<CodeNode>();

        // Collect nodes
        Dependency relationship = new Dependency(fromCN, toCN, true);

        // Collect the requested sides
        String[] option = params.get("side");
        // A missing side, or more than one side value, becomes null and collects both sides, as
        // "both" does. An unknown text such as "left" collects neither, so an empty list is
        // exposed.
        String side = (option != null && option.length == 1) ? option[0] : null;
        if (side == null || "from".equals(side) || "both".equals(side)) {
          collectNodes(relationship, nodeList, Dependency.FROM);
        }
        if (side == null || "to".equals(side) || "both".equals(side)) {
          collectNodes(relationship, nodeList, Dependency.TO);
        }

        // Show nodes
        exposeNodes(ctx, params, nodeList, nodeList);

      }
    }

    return toJson(ctx, item);
  }

  /**
   * For each node on the given side, findMatchingNode is asked for a counterpart by model, and the
   * original node is kept when none is found. Nodes are appended without removing duplicates.
   */
  private void collectNodes(Dependency relationship, List<CodeNode> targetList, byte side) {
    for (Iterator i = relationship.getNodes(side).iterator(); i.hasNext(); ) {
      CodeNode node = (CodeNode) i.next();
      CodeNode myCN = findMatchingNode(node.getModel(), node);
      if (myCN == null) {
        myCN = node;
      }
      targetList.add(myCN);
    }
  }

}
