/*
 * Accepts module nodes that are roots or whose item node's flavor is "module"; any other tree node
 * is rejected.
 */
package com.miretra.runner.module;

import com.miretra.runner.ItemNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeFilter;

class ModuleFilter implements NodeFilter {
    ModuleFilter() {
    }

    @Override
    public boolean accept(CodeNode codeNode) {
        if (codeNode instanceof ModuleNode) {
            ItemNode itemNode = ((ModuleNode) codeNode).getNodeData().data;
            // The constant comes first so a null flavor simply fails the match.
            return itemNode.parent == null || "module".equals(itemNode.flavor);
        }
        return false;
    }

    @Override
    public String getName() {
        return toString();
    }

    @Override
    public String toString() {
        return "module";
    }
}
