package com.miretra.runner.module;

import com.miretra.flavor.runner.FlavorNode;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.GraphCodeNode;

/**
 * Tree node for a graph node whose data is a FlavorNode; other data breaks the cast in getNodeData.
 */
public class ModuleNode extends GraphCodeNode {
    ModuleNode(GraphNode graphNode) {
        super(graphNode);
    }

    public FlavorNode getNodeData() {
        return (FlavorNode) graphNode().data;
    }

    /* True when this is a module that has at least one module among its children. */
    @Override
    public boolean isNested() {
        // A member that is not a module always returns false, whatever its children are.
        if (MetaPackage.getInstance().moduleGroup.accept(this)) {
            for (CodeNode child : childNodes()) {
                if (MetaPackage.getInstance().moduleGroup.accept(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int iconIndex() {
        return 27;
    }

    @Override
    public String title() {
        return getNodeData().data.title;
    }

    @Override
    public String fullName(boolean z) {
        return getNodeData().getDisplayName(z);
    }

    @Override
    public String shortName(boolean z) {
        return getNodeData().getKey(z);
    }

    @Override
    public int order() {
        // The item node's order is used when there is one; otherwise the default order applies.
        if (getNodeData().data != null) {
            return getNodeData().data.order;
        }
        return super.order();
    }
}
