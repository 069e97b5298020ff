package com.miretra.foundation.hiView;

/**
 * A node with attributes (e.g. modifiers).
 */
public interface AttributedNode {

	String[] getAttributes();
}
