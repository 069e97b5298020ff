/*
 * Forwards edge type, edge label, type label and weight to a replaceable delegate, starting with a
 * DefaultStyle, while answering the four node and type checks itself with false.
 */
package com.miretra.runner.module;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.NodeLabelProvider;

public class StyleDelegate implements NodeLabelProvider {
    private NodeLabelProvider delegate = new DefaultStyle(this);

    public void setDelegate(NodeLabelProvider nodeLabelProvider) {
        // CompositionBuilder replaces the delegate with the flavor's dependency types on each
        // build.
        this.delegate = nodeLabelProvider;
    }

    @Override
    public boolean matchesType(GraphEdge edge, int type) {
        // These answers never reach the delegate, so a replacement cannot change them.
        return false;
    }

    @Override
    public boolean isExcluded(GraphNode graphNode) {
        return false;
    }

    @Override
    public boolean isCollapsed(GraphNode graphNode) {
        return false;
    }

    @Override
    public boolean isHidden(GraphNode graphNode) {
        return false;
    }

    @Override
    public int edgeType(GraphEdge edge) {
        return this.delegate.edgeType(edge);
    }

    @Override
    public String typeLabel(int type) {
        return this.delegate.typeLabel(type);
    }

    @Override
    public String edgeLabel(GraphEdge edge) {
        return this.delegate.edgeLabel(edge);
    }

    @Override
    public int edgeWeight(GraphEdge edge) {
        return this.delegate.edgeWeight(edge);
    }
}
