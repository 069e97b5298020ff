/*
 * Holds the grid of the structure map as a layering runtime. It keeps the core model node the map
 * is built from, resolves model nodes and graph edges to the cell that shows them, turns the
 * source's manual overrides into edges between cells, and writes overrides plus dependency edges
 * to JSON. linkOverrides also decides whether the model is enabled. Cell lookups walk up a node's
 * parents and cache the visited trail in parentIndex, so a later lookup for the same node ends at
 * the first step.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayerContainer;
import com.miretra.foundation.layering.LayerEdge;
import com.miretra.foundation.layering.NodeResolver;
import com.miretra.foundation.layering.runtime.CellMetaGroup;
import com.miretra.foundation.layering.runtime.CellMetaNode;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeCell;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.layering.runtime.RuntimeContainer;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

import org.jdom2.Element;

/**
 * A structure map, made up of individual layers
 */
public class CodemapModel extends LayeringRuntime {
	
	/**
	 * The node the map is rooted at; when it is null, the runtime uses its root view's root
	 * instead.
	 */
	private CodeNode model = null;
	public void setModel(CodeNode coreModel) {
		this.model = coreModel;
	}
	
	public CodeNode getCoreModel() {
		return this.model;
	}
	
	private boolean enabled = false;
	
	private	final CodemapRuntime runtime;
			
	protected CodemapModel(CodemapRuntime runtime, RuntimeContainer parent) {
		super(parent);
		
		this.runtime = runtime;
		
		setName("Generated from map");
		setLocked(false);
	}

	public void setEnabled(boolean status) {
		this.enabled = status;
	}
	
	
	@Override
	protected boolean isEnabled() {
		return enabled;
	}
	
    
    public void linkOverrides() {

        // Maps each override source id to the first cell bound to it, either directly through a
        // CellMetaNode or through a CellMetaGroup's meta node, and collects that source's
        // non-redundant outgoing edges.
        List<CodeCell> cells = getCells(true, false);
        
        Map<Object, CodeCell> cellMap = new HashMap<>();
        List<LayerEdge> overrides = new ArrayList<>();

        for(CodeCell cell : cells) {
        	
            CellMetaNode cm = null;
            if(cell.getBinding() != null && cell.getBinding().getItem() instanceof CellMetaNode) {
                cm = (CellMetaNode)cell.getBinding().getItem();
            }

            if(cell.getBinding() != null && cell.getBinding().getItem() instanceof CellMetaGroup) {
                cm = ((CellMetaGroup)cell.getBinding().getItem()).getMetaNode();
            }

            
            if(cm != null && cm.getSource() != null) {
            	
                if(!cellMap.containsKey(cm.getSource().getId())) {
                    cellMap.put(cm.getSource().getId(), cell);	
                    
    				Iterator out = cm.getSource().getOutgoing();
    				while(out.hasNext()) {
    					LayerEdge edge = (LayerEdge)out.next();
                        
    					if(((RuntimeEdge)edge).isRedundant()) {
                            continue;
                        }
    					overrides.add(edge);
    				}
                
                }
                else {
                    HeadwayLogger.warning("SKIPPING: Duplicate cell ID when addingManualOverrides " + cm.getDescription(true) + "; " + cm.getSource().getId());
                    // The first occurrence is added to the map,
                    // others are ignored and hence lose their outgoing overrides.
                }
            }
        }
        
        // The model is enabled only when at least one override edge was collected.
        setEnabled((overrides.size() > 0) ? true : false);

        // Each source cell is marked dirty once, however many overrides leave it.
        Map<Object, CodeCell> dirtied = new HashMap<>();

		for(LayerEdge override : overrides) {

			CodeCell from = cellMap.get(override.getSource().getId());
			CodeCell to = cellMap.get(override.getTarget().getId());

			// Overrides whose source or target has no cell in the map are skipped, and each new
			// cell edge copies the override's allowed flag. For example, three overrides from A to
			// B, C and D mark A dirty once and add three edges.
			if(from != null && to != null) {

				if(dirtied.get(from.getId()) == null) {
					dirtied.put(from.getId(), from);
					from.markDirty();
				}

				LayerEdge edge = from.connect(to);
				edge.allowed = override.allowed;
			}
		}
    }
	
	@Override
	protected void initializeCells() {
		
		refreshItems(false);
	}

	@Override
	public RuntimeCell findCell(Object pattern) {
		// Resolves the pattern to a node and finds its cell. For a graph edge, the edge is also
		// added to the found cell unless the cell already has it, so repeated lookups do not
		// duplicate it.
		RuntimeCell c = resolveCell(NodeResolver.resolveNode(pattern), this, null);
		if(c != null && pattern instanceof GraphEdge) {
		    GraphEdge edge = (GraphEdge)pattern;
		    if(!c.hasEdge(edge)) {
		        c.addEdge(edge);
		    }
		}
		return c;
	}
    
    private RuntimeCell resolveCell(CodeNode node, LayerContainer parent, RuntimeCell left) {
	
		if (node == null) {
			return null;
		}
		
		// Trail for later caching
		List<CodeNode> trail = new ArrayList<>();
		
	    // Walks from the node up through its parents, checking the direct cell map and then the
	    // parent cache. For example, if node N has no cell but its parent P resolves to cell C, N
	    // goes on the trail and is cached as mapping to C. Reaching the root with no cell returns
	    // null and caches nothing.
	    while (node != null)   {
	    	
	        Object item = cellsByNode.get(node);
	        
    		if (item == null) {
    			item = parentIndex.get(node);
    		}
    		
		    if (item instanceof RuntimeCell) {
		    	RuntimeCell cell = (RuntimeCell) item;
		    	
		   		for (CodeNode part : trail) {	
	    			parentIndex.put(part, cell);
		   		}
	    		
	    		return (RuntimeCell)item;
		    }
		    
		    trail.add(node);
		    
		    node = node.getParent();
	    }
	    
	    return null;
    }

	@Override
	protected Map newIndex() {
		return null;
	}
	
	
	@Override
	public Element toElement(int flags) {
		return super.toElement(flags);
	}

	/**
	 * The dependency edges among the visible cells (see CodemapLayerBuilder.linkDependencies).
	 */
	final List<RuntimeEdge> dependencies = new ArrayList<>();

	/**
	 * Adds the overrides and the dependency edges as "edges", each with its weight; with a
	 * non-empty filter, only those between cells in it.
	 */
	@Override
	public void edgesToJson(NodeLabelProvider labeller, JsonObjectBuilder p, boolean useUniqueName, Map<Long, CodeCell> filterByCells) {
		// Every override and dependency edge is cast to Override, so both lists must hold only
		// such edges. An edge is included when the filter is empty or contains the uids of both
		// ends; its weight is the runtime edge weight, else 0.
		JsonArrayBuilder edges = Json.createArrayBuilder();
		List<LayerEdge> all = new ArrayList<>(getOverrides());
		all.addAll(dependencies);
		for (LayerEdge e : all) {
			com.miretra.foundation.layering.Override o = (com.miretra.foundation.layering.Override) e;
			if (filterByCells.isEmpty() || (filterByCells.get(o.getSource().getUid()) != null && filterByCells.get(o.getTarget().getUid()) != null)) {
				edges.add(o.toJson(labeller, useUniqueName).add("weight", o instanceof RuntimeEdge ? ((RuntimeEdge) o).getWeight() : 0));
			}
		}
		p.add("edges", edges);
	}
}
