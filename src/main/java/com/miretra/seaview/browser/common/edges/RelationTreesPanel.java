/*
 * Supplies EdgeTree instances to the two-tree panel and builds its filtered relations: setRelation
 * rebuilds both tree models from the full relation and reloads, after which a selection in one
 * tree narrows the relation shown in the other.
 */
package com.miretra.seaview.browser.common.edges;

import com.miretra.foundation.graph.Sides;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.Relation;
import com.miretra.foundation.hiView.relations.FilteredRelation;
import com.miretra.seaview.browser.BrowserController;

import java.awt.event.MouseListener;

import javax.swing.JTree;

/**
 * 
 * A panel containing a pair of trees, which present the unpacked view of a 
 * relationship.
 * 
 **/

public class RelationTreesPanel extends EdgeTreesPanel {

  


   
		public RelationTreesPanel(BrowserController bc) {
			super(bc);
		}
		
			
		
		/**
		 * 
		 * Overriden to return an <code>EdgeTree</code>.
		 * 
		 */
		 
		@Override
		protected BaseEdgeTree createTree(BrowserController c, byte mode) {

			return new EdgeTree(c, mode);
			
		}
		
		
		
		@Override
		protected Relation createFilter(CodeNode[] nodes) {
			// No relation, or no selection on either side, yields null, so the opposite tree shows
			// every node highlighted.
			if (relation == null || (nodes[0] == null && nodes[1] == null))
				return null;
			else 
				return new FilteredRelation(relation, nodes);
		}


		/**
		 * 
		 * Sets the relationship being presented to the specified relationship,
		 * where one is available...
		 * 
		 */
		 
		public void setRelation(Relation r) {
			this.relation = r;
		
			// The cast relies on createTree returning an EdgeTree.
			for (byte mode=0; mode<2; mode++) {
				((EdgeTree)getTree(mode)).buildModel(r);
			}	
			
			loadTrees();
			
		}

		
		
		public void addTreeMouseListener(MouseListener ml) {
			getTree(Sides.SOURCE).addMouseListener(ml);
			getTree(Sides.TARGET).addMouseListener(ml);
		}
	
    
    public void setFilter(NodeFilter ef, boolean reload){
        for(byte i=0;i<2;i++) {
            ((EdgeTree)getTree(i)).filter=ef;
        }
        
        // The filter is read when a tree model is built, so without reload it applies only from
        // the next setRelation.
        if(reload) {
            setRelation(relation);
        }
    }
    
    public void resetTreeUI() {        
        
        for(byte i=0;i<2;i++) {
            // A fresh JTree supplies the current default UI delegate.
            getTree(i).setUI(new JTree().getUI());
        }
    }

    
    
}
