/*
 * Base class for the request handlers: each subclass names the action it answers, prints its help
 * entry and turns request parameters into a JsonObjectBuilder. Subclasses share findCellById to
 * locate a direct cell of a layer, and buildJson or its root shortcut toJson to serialize the
 * layering. Serialization runs context.prepare first, then writes the header and configuration
 * fields, the parent cell or the view root, the child cells and finally all edges. Handlers change
 * the layering first and call these builders last.
 */
package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.OpException;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayerContainer;
import com.miretra.foundation.layering.runtime.LayeringBuilder;
import com.miretra.util.Constants;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

public abstract class OpHandler {
    
    protected final boolean enabled = true;

    /**
     * A linear scan of the layer's direct cells, comparing getUid with ==. Nested cells are not
     * searched, the first match wins, and null is returned when none matches.
     */
    public CodeCell findCellById (LayerContainer layer, long id) {

        for (Iterator iCells = layer.getCells().iterator(); iCells.hasNext();) {
            CodeCell cCurrent = (CodeCell) iCells.next();
            if (cCurrent.getUid() == id) return cCurrent;
        }
        
        return null;
    }

    public abstract boolean handlesAction(String action);
    public abstract void printHelp(PrintWriter writer);
    /**
     * A builder is returned rather than a built object, so subclasses can still add fields such as
     * status after building.
     */
    public abstract JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) throws OpException;

    private static String jsonVersion = "2.0";
    
    public JsonObjectBuilder toJson(OpContext context, Map<String, String> settings) {
        // A null parent selects the root-node branch of buildJson, and the root layer supplies the
        // child cells.
        return buildJson(context, null, context.getLayering().getRootLayer(), settings);
    }

     /**
      * childNodes may be null only when parent is given, since the root branch calls
      * childNodes.getCellCount for leafNode.
      */
     public JsonObjectBuilder buildJson(OpContext context, CodeCell parent, LayerContainer childNodes, Map<String, String> settings) {

        Constants.pushBenchmark("AbstractOpHandler.toJson()");

        // prepare runs before any layering value is read for the reply.
        context.prepare();

        JsonObjectBuilder builder = Json.createObjectBuilder();
        builder.add("version", jsonVersion);
        
        builder.add("vid", context.getViewId());
        builder.add("did", context.getLayerId());
        
        boolean organisingToPackages;
        
        //If built with a LayeringBuilder, the builder decides how deep the hierarchy goes.
        
        if (context.getLayering().getBuildInfo() != null && context.getLayering().getBuildInfo().builder instanceof LayeringBuilder) {
            if (((LayeringBuilder)context.getLayering().getBuildInfo().builder).organiseHierarchyBeyondMetas) {
                organisingToPackages = true;
            } else {
                organisingToPackages = false;
            }
        } else if (context.getLayering().getOptions().classLevel) {
            organisingToPackages = false;
        } else {
            organisingToPackages = true;
        }               
        
        //Add configuration
        builder.add("hierarchy", organisingToPackages ? "package" : "class");
        builder.add("partition", context.getLayering().getPartitioner().getName());
        builder.add("grouping", context.getLayering().getGrouping());
        builder.add("settings", JsonUtilities.mapToJson(settings));
        
        //Copy cells to Json
        CodeNode parentNode=null;
        // Without a view or a view root the reply carries only the header and configuration, with
        // no cells or edges.
        if (context.getViewSource().getView() == null) return builder; //nothing to do.
        if (context.getViewSource().getView().getRoot() == null) return builder; //nothing to do.
        // With a parent cell, "parent" is the name of its parent cell, or "" when that name is
        // null. Without a parent cell it is the name of the parent of the cell's node, and if
        // neither exists no parent field is written.
        if (parent != null) {
            if (parent.getParentCell() != null) {
                if (parent.getParentCell().getName() != null) {
                    builder.add("parent",parent.getParentCell().getName());
                } else {
                    builder.add("parent", "");
                }
           } else if (parent.getItem()!=null &&
                   parent.getItem().getNode()!=null &&
                   parent.getItem().getNode().getParent()!=null){
               parentNode = parent.getItem().getNode().getParent();
               builder.add("parent",parentNode.getName(true));
           }

            builder.add("separator", context.getViewSource().getView().config.getSeparator()+""); //separator as a string
            parent.toJson(builder);
        } else {
            //no parent cell given: describe the root node
            CodeNode node = context.getViewSource().getView().getRoot();
            builder.add("separator", context.getViewSource().getView().config.getSeparator()+""); //separator as a string
            builder.add("id", node.getId());
            builder.add("name", node.getName(true));
            builder.add("type", node.getType());
            builder.add("size", node.getSize());
            // leafNode is true exactly when the child container holds no cells.
            builder.add("leafNode", childNodes.getCellCount() == 0);
            
        }
        
        //==========================================================
        //Copy child cells to Json
        //==========================================================

        Map overridesTot = context.getLayering().getRootLayer().getOverrideCells();
        
        // Child cells are written only when there are any; the root layer's override map, read
        // once above, is shared by the child cells and the edges.
        if (childNodes != null && childNodes.getCellCount() > 0) {
            childNodes.toJson(builder, overridesTot);
        }
        
        
        //==========================================================
        //Copy edges to Json from this layer interactions with focused
        //==========================================================
        
        NodeLabelProvider labeller = context.getViewSource().getView().config.getLabelProvider();
        // Edges always come from the whole root layer, even when one cell is being described,
        // using the hierarchy mode chosen above.
        context.getLayering().getRootLayer().edgesToJson(labeller, builder, organisingToPackages, overridesTot);
        
        Constants.popBenchmark("AbstractOpHandler.toJson()");
        return builder;
    }
    
}
