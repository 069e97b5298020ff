package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.CodeNode;

import java.util.ArrayList;

/**
 * Something a layer cell can stand for: a node, a group of items or a pattern.
 */
public interface LayerItem {

	ArrayList<LayerFilter> getChildren(LayeringConfig config);

	boolean isExpandable();

	Object getItems();

	String getLabel();

	CodeNode getNode();
}
