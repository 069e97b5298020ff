/*
 * Accepts only module nodes whose item node has a parent, that is, non-root items; MetaPackage
 * registers it as the member group.
 */
package com.miretra.runner.module;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeFilter;

class MemberFilter implements NodeFilter {
    MemberFilter() {
    }

    @Override
    public boolean accept(CodeNode codeNode) {
        if (codeNode instanceof ModuleNode) {
            return ((ModuleNode) codeNode).getNodeData().data.parent != null;
        }
        return false;
    }

    @Override
    public String getName() {
        // The filter's name is its toString text, "member".
        return toString();
    }

    @Override
    public String toString() {
        return "member";
    }
}
