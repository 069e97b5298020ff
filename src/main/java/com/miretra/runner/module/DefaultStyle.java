/*
 * Gives fixed edge styling: every edge is type 4, labelled "x-uses", with weight 1, and no node is
 * excluded, collapsed or hidden; StyleDelegate uses it until another delegate is set.
 */
package com.miretra.runner.module;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.NodeLabelProvider;

class DefaultStyle implements NodeLabelProvider {
    final StyleDelegate delegate;

    DefaultStyle(StyleDelegate styleDelegate) {
        this.delegate = styleDelegate;
    }

    @Override
    public int edgeType(GraphEdge edge) {
        return 4;
    }

    @Override
    public String typeLabel(int type) {
        return "x-uses";
    }

    @Override
    public boolean matchesType(GraphEdge edge, int type) {
        // Reports no edge as matching any type, including its own type 4.
        return false;
    }

    @Override
    public boolean isExcluded(GraphNode graphNode) {
        return false;
    }

    @Override
    public String edgeLabel(GraphEdge edge) {
        return "x-uses";
    }

    @Override
    public int edgeWeight(GraphEdge edge) {
        return 1;
    }

    @Override
    public boolean isCollapsed(GraphNode graphNode) {
        return false;
    }

    @Override
    public boolean isHidden(GraphNode graphNode) {
        return false;
    }
}
