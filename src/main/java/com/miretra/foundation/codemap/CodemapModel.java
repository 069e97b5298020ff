package com.miretra.foundation.codemap;

import com.miretra.foundation.graph.GraphLink;
import com.miretra.foundation.hiView.CodeNode;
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

import org.jdom2.Element;

/**
 * A structure map, made up of individual layers
 */
public class CodemapModel extends LayeringRuntime {
	
	private CodeNode model = null;
	public void setModel(CodeNode coreModel) {
		this.model = coreModel;
	}
	
	public CodeNode getModel() {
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
	
    
    /**
     * Connects cells whose meta sources have outgoing non-redundant overrides, and turns the model
     * on only when at least one override exists.
     */
    public void linkOverrides() {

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
            	
                // Keyed by source id. The first cell wins, and later duplicates are logged and
                // their overrides dropped.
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
                    HeadwayLogger.warning("SKIPPING: Duplicate cell ID when addingManualOverrides " + cm.describe(true) + "; " + cm.getSource().getId());
                    // The first occurrence is added to the map,
                    // others are ignored and hence lose their outgoing overrides.
                }
            }
        }
        
        setEnabled((overrides.size() > 0) ? true : false);

        Map<Object, CodeCell> isolated = new HashMap<>();

		for(LayerEdge override : overrides) {

			CodeCell from = cellMap.get(override.getSource().getId());
			CodeCell to = cellMap.get(override.getTarget().getId());

			// Overrides whose ends have no cell are skipped. Each source cell is marked dirty once
			// however many edges it gets.
			if(from != null && to != null) {

				if(isolated.get(from.getId()) == null) {
					isolated.put(from.getId(), from);
					from.markDirty();
				}

				LayerEdge edge = from.connect(to);
				// The new edge copies the override's allowed state.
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
		// When a GraphLink is passed, it is also recorded on the resolved cell once.
		RuntimeCell c = resolveCell(NodeResolver.resolveNode(pattern), this, null);
		if(c != null && pattern instanceof GraphLink) {
		    GraphLink edge = (GraphLink)pattern;
		    if(!c.hasEdge(edge)) {
		        c.addEdge(edge);
		    }
		}
		return c;
	}
    
    /**
     * Walks up the parents until a cell or a cached parent mapping is found, then caches that cell
     * for every node passed on the way.
     */
    private RuntimeCell resolveCell(CodeNode node, LayerContainer parent, RuntimeCell left) {
	
		if (node == null) {
			return null;
		}
		
		// Trail for later caching
		List<CodeNode> trail = new ArrayList<>();
		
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
}
