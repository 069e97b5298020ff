package com.miretra.foundation.hiView.layout;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.GraphCodeNode;

/**
 * Tells a {@link PolicyArranger} where nodes go: the folder path of a node and the container the
 * folders are made in.
 */
public interface GroupingPolicy {

	/** The sort rank of a node or folder (lower first); equal ranks keep their order. */
	int rank(Object node);

	/** The folder path of the node, or null to leave it where it is. */
	String parentPath(GraphCodeNode node);

	/** A prefix taken off every path, or null. */
	String prefix();

	char pathSeparator();

	/** The node the folders of the path are made under. */
	CodeNode containerFor(GraphCodeNode node, String path, Object context);

	/** Passed to containerFor. */
	Object context();
}
