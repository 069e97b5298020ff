/*
 * Ranks map items for ordering by two fields set from states 2 and 3 of the resolved model node.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.NodeResolver;
import com.miretra.foundation.layering.runtime.RuntimeOrdering;
import com.miretra.util.BitFields;

public class CodemapOrdering extends RuntimeOrdering {

	@Override
	public int rank(Object node) {
		
		CodeNode target = NodeResolver.resolveNode(node);
		if(target != null) {
			// Field 2 is set when state 2 is nonzero and field 3 when state 3 is; a node that does
			// not resolve ranks 0.
			int rank = 0;
			rank = BitFields.set(rank, 2, target.getState(2) != 0);
			rank = BitFields.set(rank, 3, target.getState(3) != 0);
			return rank;			
		}
		return 0;
	}
}
