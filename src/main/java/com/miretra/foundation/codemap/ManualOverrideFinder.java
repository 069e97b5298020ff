/*
 * Scans every edge of the tree's graph that carries one particular flag and resolves each one to a
 * dependency. It records an override for the source's parent when both ends are overridable and
 * the library check returns 1. A parent gets at most one record, from the first matching edge
 * found for it. Edges that fail to resolve, or throw, are skipped.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.dependency.Dependency;
import com.miretra.foundation.hiView.ExternalNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.nodes.OverrideRecord;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.LibraryChecker;
import com.miretra.foundation.hiView.EdgeResolver;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEdge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds which overrides are in effect for the specified model tree.
 */
public class ManualOverrideFinder {
	public static List<OverrideRecord> findOverrides(ModelTree tree) {
		List<OverrideRecord> overrides = new ArrayList<>();

		Map hash = new HashMap();
		EdgeIterator ei = tree.graphModel.graph.edges();
		while (ei.hasNext()) {
			GraphEdge ge = ei.next();
			
			if (ge.hasFlag(16777216)) {

				try {
					Dependency de = new EdgeResolver(tree, ge).resolve();
					if (de == null)
						continue;
					
					CodeNode s = de.getEnd(Dependency.FROM);
					CodeNode t = de.getEnd(Dependency.TO);
					
					//if the source class is already assimilated as having an override, then we continue . 
					if (hash.get(s.getParent()) != null)
					{
						continue;
					}

					if (isOverridable(s) && isOverridable(t)) {
						Dependency d = new Dependency(s,t,false);
					
						int libType = LibraryChecker.check(d);
						
						if (libType == 1) {	
							OverrideRecord override = new OverrideRecord(s.getParent(), de, d.getWeight());
							overrides.add(override);
							hash.put(s.getParent(), override);
						}
							
					}
				} catch (Exception e) {
				}
			}
		}

		return overrides;

	}
    


    
	protected static boolean isOverridable(CodeNode n) {
        
		// Classes, external nodes and containers qualify; anything else does not.
		if (n.isClass() || n instanceof ExternalNode || n.isContainer())
			return true;
		return false;
	}    

}
