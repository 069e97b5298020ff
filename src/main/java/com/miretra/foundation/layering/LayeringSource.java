package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.hiView.NodeFactory;

/**
 * Supplies the views, layering context and node factories used in layering.
 */
public interface LayeringSource {

    /**
     * Gets the root view.
     */
    public HierarchyView getRootView();

    /**
     * Gets the secondary view.
     */
    public HierarchyView getSecondaryView();

    /**
     * Gets the layering context.
     */
    public LayeringContext getLayerContext();

    /**
     * Node factory for the primary side.
     */
    public NodeFactory getPrimaryHandle();

    /**
     * Node factory for the secondary side.
     */
    public NodeFactory getSecondaryHandle();

    /**
     * Returns true if the given node factory is accepted.
     *
     * @param node The node factory to check
     * @return True if it is accepted.
     */
    public boolean accepts(NodeFactory node);
}
