package com.miretra.runner.module;

import com.miretra.flavor.runner.model.NodeData;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.metrics.MetricFunction;

/**
 * Size is the item node's depth when one is set (not -1); otherwise it is the number of content
 * items.
 */
public class SizeMetric implements MetricFunction {
    @Override
    public Number compute(CodeNode codeNode) {
        if (codeNode instanceof ModuleNode) {
            // Module nodes are assumed to carry NodeData with an item node.
            NodeData nodeData = (NodeData) ((ModuleNode) codeNode).graphNode().data;
            if (nodeData.itemNode.depth != -1) {
                return new Integer(nodeData.itemNode.depth);
            }
        }
        return new Integer(codeNode.content().items().size());
    }
}
