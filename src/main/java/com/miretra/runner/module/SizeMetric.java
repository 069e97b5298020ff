/*
 * Computes a node's size: a module node's item depth when it is set, otherwise the number of items
 * in the node's content.
 */
package com.miretra.runner.module;

import com.miretra.flavor.runner.FlavorNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.metrics.MetricFunction;

public class SizeMetric implements MetricFunction {
    @Override
    public Number compute(CodeNode codeNode) {
        if (codeNode instanceof ModuleNode) {
            // Module nodes are assumed to carry a FlavorNode with an item node.
            FlavorNode nodeData = (FlavorNode) ((ModuleNode) codeNode).graphNode().data;
            // -1 means no depth was given, so 0 and up are returned as is.
            if (nodeData.data.depth != -1) {
                return new Integer(nodeData.data.depth);
            }
        }
        return new Integer(codeNode.content().items().size());
    }
}
