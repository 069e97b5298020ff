/*
 * Serves /tree, returning a JSON view of the model tree rooted at a chosen node. handle reads the
 * query parameters, buildTree picks the starting node, and addNode recurses through child graphs.
 * For each node it emits identity, attributes and size, then either its children and dependency
 * links or a leaf flag. Children can be grouped into layers computed by the layout engine or
 * listed flat, and recursion stops at the requested depth. With no model tree loaded, the reply is
 * an empty JSON object.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layout.Layer;
import com.miretra.foundation.graph.layout.LayeredGraph;
import com.miretra.foundation.graph.layout.LayoutSettings;
import com.miretra.foundation.hiView.AttributedNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.ServerContext;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request handler that provides a way to drill and query the HiView via a simple JSON response.
 */
public class TreeHandler extends RequestHandler {

	@Override
	public String getPath() {
		return "/tree";
	}

	@Override
	public void writeHelp(PrintWriter out) {
		out.println("<p>A mechanism to drill into and query the HiView directly.</p>");
		out.println("<p>Params:</p><ul>");
		out.println("<li>?id= the ID of the node to interrogate.</li>");
		out.println("<li>&depth= how many levels to return (drill into).</li>");
		out.println("<li>&detailed= include sub-entity nodes?</li>");
		out.println("<li>&layered= introduce a layering level in the JSON?</li>");
		out.println("</ul>");
	}

	@Override
	public void handle(String path, ServerContext serverContext, HttpServletRequest req, HttpServletResponse resp) {
		// Defaults: id -1 means the root, depth 1 returns the node and its direct children,
		// detailed is off so non-container children are shown as leaves, and layered grouping is
		// on.
		JsonObject json = buildTree(serverContext,
								getLongParam(req, "id", -1L),
								getIntParam(req, "depth", 1),
								getBooleanParam(req, "detailed", false),
								getBooleanParam(req, "layered", true));
		JsonUtilities.write(resp, json);
	}

	private static JsonObject buildTree(ServerContext serverContext, long id, int depth, boolean detailed, boolean layered) {

		JsonObjectBuilder hv = Json.createObjectBuilder();
		ModelTree tree = serverContext.getModelTree(ClientContext2.getInstance().getNodeFactory());
		if(tree != null) {
			CodeNode current = tree.getRoot();
			if (id > -1) {
				current = tree.findNode(id, true);
			}
			addNode(tree, current, current, hv, depth, 0, detailed, layered);
		}
		return hv.build();
	}

	/**
	 * The starting node is passed through every recursive call, so only the top object, recognised
	 * by identity, carries the parent and separator fields.
	 */
	private static void addNode(ModelTree tree, CodeNode originalCurrent, CodeNode current, JsonObjectBuilder build, int depth, int currentDepth, boolean detailed, boolean layered) {
		if (current == originalCurrent) {
			if(current.getParent() != null) {
				build.add("parent", current.getParent().getDisplayName(false));
			}
			build.add("separator", tree.getFactory().getSeparator()+"");
			
		}
		build.add("id", current.getId());
		String name = current.getName(false);
		build.add("name", name);
		String longName = current.getName(true);
		if(!name.equals(longName)) {
			build.add("longname", longName);
		}
		build.add("type", current.getType());

		if(current instanceof AttributedNode) {
			AttributedNode fc = (AttributedNode)current;
			String[] attrs = fc.getAttributes();
			if(attrs != null && attrs.length > 0) {
				JsonArrayBuilder arr = Json.createArrayBuilder();
				for(int i=0; i<attrs.length; i++) {
					JsonObjectBuilder attrNode = Json.createObjectBuilder();
					attrNode.add("attribute", attrs[i]);
					arr.add(attrNode);
				}
				build.add("attributes", arr);
			}
		}
		build.add("size", current.getSize());

		// A node is a leaf when it has no children, or when detailed is off and it is not a
		// container. Otherwise recursion continues while currentDepth < depth. With depth 1, the
		// start node at depth 0 lists its children. Each child at depth 1 that has children then
		// reports leafNode false with no children array, telling the client it can drill further.
		if((!detailed && !current.isContainer()) || !current.hasChildren()) {
			build.add("leafNode", true);
		} else if(currentDepth < depth) {

				JsonArrayBuilder childArr = Json.createArrayBuilder();
				Graph ng = current.getChildGraph(false);

				// Here leafNode reflects the child graph's actual node count.
				build.add("leafNode", ng.getNodeCount() == 0);

				if(layered) {

					// Build a layered graph of the children.
					LayeredGraph ltg = new LayeredGraph(ng,LayoutSettings.getDefault());

					for(int k=0; k<ltg.getLayerCount(); k++) {

						Layer l = ltg.getLayer(k);
						JsonObjectBuilder layer = Json.createObjectBuilder();
						// Layer numbers are reversed from the layout's own index: with 3 layers,
						// index 0 is reported as 2 and index 2 as 0.
						layer.add("layer", ltg.getLayerCount()-l.getIndex()-1);

						JsonArrayBuilder layerChildArr = Json.createArrayBuilder();
						for(int x=0; x<l.size(); x++) {
							JsonObjectBuilder childNode = Json.createObjectBuilder();
							CodeNode nextLevelCurrent = (CodeNode) l.getItem(x).data;
							addNode(tree, originalCurrent, nextLevelCurrent, childNode, depth, currentDepth+1, detailed, layered);
							layerChildArr.add(childNode);
						}
						layer.add("children", layerChildArr);
						childArr.add(layer);

					}
					// Links below are then read from the layered graph rather than the raw child
					// graph.
					ng = ltg;

				} else {

					NodeIterator iter = ng.nodes();
					while(iter.hasNext()) {
						GraphNode ck = iter.next();
						// Graph nodes with no matching code node are skipped.
						CodeNode nextLevelCurrent = tree.getCodeNode(ck);
						if (nextLevelCurrent != null) {
							JsonObjectBuilder childNode = Json.createObjectBuilder();
							addNode(tree, originalCurrent, nextLevelCurrent, childNode, depth, currentDepth + 1, detailed, layered);
							childArr.add(childNode);
						}
					}

				}

				build.add("children", childArr);

				JsonArrayBuilder edges = Json.createArrayBuilder();
				EdgeIterator giter = ng.edges();
				boolean hasEdges = false;
				while(giter.hasNext()) {
					GraphEdge ge = giter.next();
					JsonObjectBuilder edge = Json.createObjectBuilder();
					// Unlike the array indices used by ForceHandler, source and target here are
					// code node ids, so the client matches links against the id fields.
					edge.add("source", tree.getCodeNode(ge.from).getId());
					edge.add("target", tree.getCodeNode(ge.to).getId());
					edge.add("value", ge.getWeight());
					edges.add(edge);
					hasEdges = true;
				}
				if(hasEdges) {
					build.add("links",edges);
				}

		} else {
			build.add("leafNode", false);
		}
	}


}
