/*
 * Defines the cell type of the structure map. Each cell binds to a model item, decides whether it
 * can be drilled into, writes itself as XML and reports its focus state in JSON, and builds its
 * children and override links on demand through CodemapLayerBuilder. It holds the owning
 * CodemapRuntime, which supplies the model's node registry and root for detaching children, the
 * tree for separators and builders, the showValues switch for patterns, and the focus set. Opening
 * a cell populates it before the base class handles the expansion, and buildLinks adds override
 * edges after the base links are built.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.hiView.QualifiedNode;
import com.miretra.foundation.hiView.groups.GroupNode;
import com.miretra.foundation.layering.CellBinding;
import com.miretra.foundation.layering.LayerEdge;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.CellMetaNode;
import com.miretra.foundation.layering.runtime.MarkerCell;
import com.miretra.foundation.layering.runtime.RuntimeCell;
import com.miretra.foundation.layering.runtime.RuntimeContainer;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.layering.runtime.RuntimeRow;
import com.miretra.foundation.layering.runtime.RuntimeBase;
import com.miretra.util.StampSource;
import com.miretra.util.xml.XmlUtils;

import java.util.List;

import javax.json.JsonObjectBuilder;

import org.jdom2.Element;

class CodemapCell extends MarkerCell {
	
	/**
	 * Shared runtime that gives access to the model (node registry and root), the model tree and
	 * the display settings.
	 */
	final CodemapRuntime runtime;
	
	public CodemapCell(CodemapRuntime runtime, RuntimeContainer parent, RuntimeRow row) {
		super(parent, row);
		
		this.runtime = runtime;
	}

	@Override
	protected void initialize() {
	    // On initialisation the cell's stamp comes from the shared StampSource counter; the base
	    // initialize is not called.
	    stamp = StampSource.next();
	}
	
	@Override
	protected void detachChildren(boolean unattachVirtuals) {

		// A cell without children has no child model to walk.
		if (!hasChildren()) {
			return;
		}
		
		// Remove any resolved nodes
		for (RuntimeCell cell : (List<RuntimeCell>) (List) getChildModel().getCells(true, false)) {
			// Bound items are dropped from the node registry only when virtuals are not being
			// unattached; every child cell is removed from the root by id in both cases.
			if (!unattachVirtuals) {
				CellBinding cb = cell.getBinding();
				if (cb != null && cb.getItem() != null) {
					runtime.getModel().getNodeRegistry().remove(cb.getItem());
				}
			}
           ((RuntimeBase)runtime.getModel().getRoot()).removeItem(cell.getId());
		}
	}
	
   @Override
   public boolean containsItem(LayeringItem item, boolean flagNonDescendants) {
   	
	   // A cell also counts as containing another map cell when its bound item is an ancestor of
	   // the other cell's bound item, even if the grid nesting does not show it. Both bindings and
	   // both items must be non-null for this check; otherwise the base rule decides.
	   if (item instanceof CodemapCell && getBinding()!= null && getBinding().getItem() != null && ((CodemapCell)item).getBinding()!=null && ((CodemapCell)item).getBinding().getItem() !=null) {
		   if (getBinding().getItem().isAncestorOf(((CodemapCell)item).getBinding().getItem())) {
			   return true;
		   }
	   }
	   
       return super.containsItem(item, flagNonDescendants);
   }
   
   
   
   @Override
   protected boolean canExpand() {
   	// Returns false for every map cell; opening goes through setExpanded, which fills the child
   	// grid through CodemapLayerBuilder.
   	return false;
   }

    @Override
    public String toString() {
        // A bound cell prints its binding's description and an unbound cell prints its name.
        if (getBinding() != null) {
            return getBinding().describe().toString();
        } else {
        	return getName();
        }
    }


    
    /**
     * Find if the cell covers flypaper
     */
    @Override
    protected boolean hasDrillTarget() {

    	// A nested cell (depth above zero) bound to a group node is drillable by itself; otherwise
    	// the cell qualifies only if one of its child edges is crossing.
    	if (getDepth() > 0) {
    		if (isTangleTarget(this)) {
    			return true;
    		}
    	}
    	
    	for (int i = 0; i < children.size(); i++) {
    		LayerEdge child = children.get(i);

            if (child instanceof RuntimeEdge) {
            	if (isCrossing((RuntimeEdge) child)) {
    				return true;
    			}
            }
    	}
    	
        return false;   
    }

    
    @Override
    protected boolean isCrossing(RuntimeEdge edge) {
 
    	// Edges of zero or negative weight never allow drilling. A positive edge qualifies when
    	// either end is a code cell bound to a group node, or when both ends are code cells whose
    	// rows have different owners. For example, an edge of weight 3 between cells in rows with
    	// different owners returns true.
    	if (edge.getWeight() > 0) {
    	    
    		// Generally we don't want focus edges to allow drill
    	    // The exception is supporting the filters for group/tangles
    		if (isTangleTarget(edge.getFrom()) || isTangleTarget(edge.getTo())) {
    			return true;
    		}

    		// Drill to local cells not in owner set
    		if (edge.getFrom() instanceof com.miretra.foundation.layering.CodeCell &&
    			edge.getTo() instanceof com.miretra.foundation.layering.CodeCell &&
    			edge.getFrom().getRow().getOwner() != edge.getTo().getRow().getOwner()) {

			    return true;
    		}
    	}
    	
        return false;   			
    } 
    
    /**
     * True only for a CodeCell whose binding's item is a GroupNode; any other object, including
     * null, gives false.
     */
    private boolean isTangleTarget(Object ref) {
    	if (ref instanceof com.miretra.foundation.layering.CodeCell) {
    		CellBinding cb = ((com.miretra.foundation.layering.CodeCell)ref).getBinding();
    		if (cb != null && cb.getItem() instanceof GroupNode) {
    			return true;
    		}
    	}
    	return false;
    }

	@Override
	public Element toElement(int flags) {
		
		// Writes the cell's name, pattern, expansion, visibility and drill flag, plus any colours;
		// child elements are nested only for wild cells.
		Element out = new Element("cell");
		
		XmlUtils.addChild(out, "name", getLabel());
		
		StringBuffer pattern = new StringBuffer();
		
		boolean isWild = true;
		
		// An unbound item leaves the pattern empty and the cell wild, so drill stays true.
		if (this.binding.getItem() != null) {
			
			// With showValues on, the value-bearing pattern (the value pattern, or the full
			// pattern) is used instead of the plain one.
			if (this.binding.getItem() instanceof QualifiedNode) {
				if(this.runtime.showValues)
					pattern.append(((QualifiedNode)this.binding.getItem()).getValuePattern(true));
				else
					pattern.append(((QualifiedNode)this.binding.getItem()).getPattern(true));
			} else {
				
				if(this.runtime.showValues)
					pattern.append(this.binding.getItem().getFullPattern(true));
				else
					pattern.append(this.binding.getItem().getPattern(true));

				// A pattern that reads exactly "(default)" is dropped, so a container then ends up
				// as a bare "*" with no leading separator.
				if("(default)".equals(pattern.toString())) {
					pattern = new StringBuffer();
				}
			}
			
			// A container gets the separator and then a wildcard: "?" for an unbound group node,
			// "*" otherwise. For example, with separator s, pattern "a" becomes "a" + s + "*".
			if (this.binding.getItem().isContainer()) {
	        		        	
				if (pattern.length() > 0) {
					pattern.append(runtime.tree.getFactory().getSeparator());
				}
								
				if (this.binding.getItem() instanceof GroupNode) {
	                
	                if (!((GroupNode)this.binding.getItem()).isBound()) {				
	                	pattern.append("?");
	                } else {
	                	pattern.append("*");
	                }
				} else {
	                pattern.append("*");
				}
			} 
			
			// Only a non-container item turns the wild flag off, and that also stops its children
			// from being written.
			if (!this.binding.getItem().isContainer()) {
				isWild = false;
			}
		}
		
		XmlUtils.addChild(out, "pattern", pattern.toString());
		XmlUtils.addChild(out, "vexpanded", this.expanded);
		XmlUtils.addChild(out, "visibility", this.visible);
		XmlUtils.addChild(out, "drill", isWild);
		
		if (background != null) {
			// Colours are written as comma-separated red, green and blue components, for example
			// 255,0,0.
			XmlUtils.addChild(out, "bgcolor", background.getRed() + "," + background.getGreen() + "," + background.getBlue());
		}

		if (foreground != null) {
			XmlUtils.addChild(out, "fgcolor", foreground.getRed() + "," + foreground.getGreen() + "," + foreground.getBlue());
		}
		
		// Children are written only for wild cells that have them.
		if (isWild && this.hasChildren()) {
			out.getChildren().add(childElements.toElement(flags));
		}
		
		return out;
	}

   @Override
   protected void addFocus(JsonObjectBuilder out, long id) {
	   
	   // The focus flag comes from the runtime's focus set, looked up by the id passed in.
	   out.add("focus", runtime.isFocused(id));
   }
   
   @Override
   public final void buildLinks() {
	   
	   // Base links are built first. Then, for a cell bound to a CellMetaNode whose source has
	   // overrides, a new builder attaches the override targets and then the local targets of the
	   // child model.
	   super.buildLinks();
	   
	   // Additional bit for cells that govern Overrides
	   CellBinding cb = getBinding();
	   if (cb != null && cb.getItem() instanceof CellMetaNode) {
		   
		   CellMetaNode cm = (CellMetaNode)cb.getItem();
		   
		   // Check if any children covered by overrides...
		   if (cm != null && cm.getSource() != null && cm.getSource().hasOverrides()) {

			    CodemapLayerBuilder overrideBuilder = new CodemapLayerBuilder(runtime.tree);
			    
			    // List of Override targets...
			    overrideBuilder.attach(overrideBuilder, cm); 
			    
			    // List of local targets for cells... 
			    overrideBuilder.attach(this, getChildModel(), cm, 1); 
		   }
	   } 
   }

   /**
    * Opening a cell fills in its children first, if it has none yet.
    */
   @Override
   public void setExpanded(boolean flag) {
	   // The child grid is populated only on the first opening; later openings reuse it, and
	   // closing never builds anything.
	   if (flag && !hasChildGrid()) {
		   new CodemapLayerBuilder(runtime.tree).populate(this);
	   }
	   super.setExpanded(flag);
   }

   /**
    * The number of items the cell shows.
    */
   @Override
   public int getBaseSize() {
	   // The size of the bound item, or 0 when the cell is unbound.
	   return getBinding() != null && getBinding().getItem() != null ? getBinding().getItem().getSize() : 0;
   }

   /**
    * Adds a dependency edge from this cell (see CodemapLayerBuilder.linkDependencies).
    */
   void addDependency(RuntimeEdge edge) {
	   // The edge goes into the same children list that hasDrillTarget scans, so a dependency edge
	   // with positive weight can make the cell drillable.
	   children.add(edge);
   }
}
