/*
 * Groups module nodes by name: a node's parent path is its full name up to the last module
 * separator, and containers go under the given scope node or, without one, the tree root.
 */
package com.miretra.runner.module;

import com.miretra.runner.Flavor;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.GraphCodeNode;
import com.miretra.foundation.hiView.layout.GroupingPolicy;

class CompositionPolicy implements GroupingPolicy {
    final Flavor model;
    final CodeNode scope;
    final CompositionBuilder owner;

    CompositionPolicy(CompositionBuilder compositionBuilder, Flavor item, CodeNode codeNode) {
        this.owner = compositionBuilder;
        this.model = item;
        this.scope = codeNode;
    }

    @Override
    public int rank(Object obj) {
        // Every object gets the same rank, 0.
        return 0;
    }

    @Override
    public String parentPath(GraphCodeNode node) {
        String fullName = node.fullName(false);
        int lastIndex = fullName.lastIndexOf(this.model.getModuleSeparator());
        // With separator '.', "a.b.c" gives "a.b", and "a", which has no separator, gives null.
        return lastIndex == -1 ? null : fullName.substring(0, lastIndex);
    }

    @Override
    public String prefix() {
        // No prefix and no context are supplied.
        return null;
    }

    @Override
    public char pathSeparator() {
        return this.model.getModuleSeparator();
    }

    @Override
    public CodeNode containerFor(GraphCodeNode node, String str, Object obj) {
        return this.scope != null ? this.scope : node.tree().root;
    }

    @Override
    public Object context() {
        return null;
    }
}
