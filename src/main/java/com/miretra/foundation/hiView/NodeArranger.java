package com.miretra.foundation.hiView;

/**
 * Rearranges tree nodes, e.g. groups them into folders.
 */
public interface NodeArranger {

	/** Arranges the whole tree. */
	void arrange(ModelTree tree);

	/** Arranges the children of one node. */
	void expand(CodeNode node);
}
