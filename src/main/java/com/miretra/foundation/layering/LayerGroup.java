/*
 * Names a group of layer items, kept in an internal list that getItems hands out directly so
 * callers can fill it. As a LayerItem it has no children, is not expandable and carries no label
 * or node. Hashing uses only the name, while equality also requires both groups to hold the same
 * items, checked by containment in each direction.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.CodeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of layer items.
 */
public class LayerGroup implements LayerItem {

    private final String name;
    /**
     * Elements are plain Objects, so membership in equals is decided by each element's own equals
     * through List.contains.
     */
    private final List<Object> items;

    public LayerGroup(String name) {

        this.items = new ArrayList<Object>();

        this.name = name;
    }

    @java.lang.Override
    public ArrayList<LayerFilter> getChildren(LayeringConfig _config) {
        return new ArrayList<LayerFilter>();
    }

    @java.lang.Override
    public boolean isExpandable() {
        return false;
    }

    @java.lang.Override
    public Object getItems() {
        return items;
    }

    @java.lang.Override
    public String getLabel() {
        return null;
    }

    @java.lang.Override
    public CodeNode getNode() {
        return null;
    }

    public String getName() {
        return name;
    }

    @java.lang.Override
    public String toString() {
        return name;
    }

    @java.lang.Override
    public int hashCode() {
        // Uses the name alone, which stays consistent with equals because equal groups always
        // share a name.
        return name.hashCode();
    }

    /**
     * Overrides equals together with hashCode.
     */
    @java.lang.Override
    public boolean equals(Object obj) {

        if (!(obj instanceof LayerGroup)) return false;

        if (name.equals(((LayerGroup) obj).name)) {
            // match by name

            if (items.size() > 0) {
                // and items

                LayerGroup g = (LayerGroup) obj;
                // Equal size plus two-way containment decides the match, so with duplicates
                // ["a","a","b"] and ["a","b","b"] still count as equal.
                if (items.size() == g.items.size()) {
                    // and length

                    for (int i = 0; i < items.size(); i++) {
                        if (g.items.contains(items.get(i))) {
                            // and all items in this group, are in other

                        } else {
                            return false;
                        }
                    }

                    // Reverse pass: every item of the other group must also appear in this one.
                    for (int i = 0; i < g.items.size(); i++) {
                        if (!items.contains(g.items.get(i))) return false;
                    }

                    return true;

                } else return false;
            } else {
                // A group with no items equals only itself.
                return this == obj;
            }
        } else {
            return false;
        }
    }
}
