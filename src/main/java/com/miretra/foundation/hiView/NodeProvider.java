package com.miretra.foundation.hiView;

/**
 * Something that stands for a tree node.
 */
public interface NodeProvider {

	CodeNode getNode();
}
