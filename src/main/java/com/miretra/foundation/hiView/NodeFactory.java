package com.miretra.foundation.hiView;

/**
 * Makes the tree nodes of a model: a hierarchy ("view type") of the model.
 */
public interface NodeFactory {

	/** The separator of the names in this hierarchy. */
	char getSeparator();

	/** The provider of edge labels and node states; null for none. */
	NodeLabelProvider getLabelProvider();

	/** The arranger for the children of the node. */
	NodeArranger forNode(CodeNode node);
}
