package com.miretra.runner.module;

import com.miretra.flavor.runner.FlavorNode;
import com.miretra.foundation.xb.TransformedItem;
import com.miretra.runner.ItemNode;

/**
 * A module-level item that the project's transformations renamed: a copy of the loaded item under
 * its new name.
 */
class TransformedNode extends FlavorNode implements TransformedItem {
    private final FlavorNode real;
    private final boolean clashResolved;

    TransformedNode(FlavorNode real, String name, boolean clashResolved) {
        super(item(real.data, null, name), (FlavorNode) null);
        setState(real.getState());
        this.real = real;
        this.clashResolved = clashResolved;
    }

    /* A copy of the item data with the given parent and name. */
    static ItemNode item(ItemNode d, ItemNode parent, String name) {
        return new ItemNode(d.item, parent, d.title, name, d.icon, d.kind, String.valueOf(d.order), String.valueOf(d.depth), d.flavor);
    }

    @Override
    public String getRealName() {
        return real.getDisplayName(false);
    }

    @Override
    public String getTransformedName() {
        return getDisplayName(false);
    }

    @Override
    public boolean isTransformed() {
        return true;
    }

    @Override
    public boolean getClashResolved() {
        return clashResolved;
    }
}
