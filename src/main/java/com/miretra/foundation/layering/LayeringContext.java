package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;

/**
 * Naming support that layering needs from a language: how items and layers are described and
 * how a layer pattern is resolved in a model.
 */
public interface LayeringContext {

	String describeItem(CodeNode item);

	String describeItemFully(CodeNode item);

	String describeLayer(Pattern pattern);

	CodeNode resolveLayerItem(Pattern layer, ModelTree tree);

	char getSeparatorChar();

	default char getSeparator() {
		return getSeparatorChar();
	}

	/**
	 * The path (qualified name) a cell pattern uses for a node.
	 */
	default String getPath(CodeNode node) {
		return node.getQualifiedName(false);
	}

	default CodeNode findNode(Pattern match, ModelTree tree) {
		return resolveLayerItem(match, tree);
	}
}
