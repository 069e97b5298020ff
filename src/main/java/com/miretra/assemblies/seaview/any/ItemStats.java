/*
 * Walks a model subtree depth first from the given root and counts the nodes that the MetaPackage
 * module group accepts. The whole walk runs in the constructor, so the counts are filled in once
 * the object exists; total comes from the tree's root, wherever the walk starts.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.module.MetaPackage;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeIterator;

import java.util.ArrayList;
import java.util.List;

// trawl the model for items to measure
class ItemStats {

    final List<CodeNode> items;
    
    int total;
    
    int count;
    
    int flagged;
    
    int matched;
    
    final AnyStatsCollector collector;
    
    /**
     * Constructor for ItemStats.
     */
    ItemStats(AnyStatsCollector _collector, ModelTree tree, CodeNode root) {
        
        this.collector = _collector;
        
        this.items = new ArrayList<CodeNode>(5);
        
        this.total = tree.root.getSize();
        
        this.collect (root);
        
    }
    
    void collect (CodeNode node) {
        
    	// Only accepted nodes are counted, but the children of every node are visited, so accepted
    	// nodes below rejected ones still count.
    	if (MetaPackage.getInstance().moduleGroup.accept(node)) {
            
            this.count++;
           
            if (node.getMeasure(1) == 1)
                this.items.add (node);
            
            if (node.getMeasure(0) == 1)
                this.flagged++;
            
            // Counts accepted nodes whose parent is also accepted; in a module nested directly in
            // a module, only the inner one adds to this count.
            if (MetaPackage.getInstance().moduleGroup.accept (node.getParent()))
                this.matched++;
        }
        
        NodeIterator	iter = node.childIterator();
        
        while (iter.hasNext())
            this.collect (iter.next());
        
    }
    
}
