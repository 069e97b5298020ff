/*
 * Keeps all flavors and the root flavors in two lists that subclasses fill, and looks flavors up
 * by name and version, preferring the highest version when several share a name. Static helpers
 * map a view node or a model tree to its flavor through the graph model's source.
 */
package com.miretra.runner;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.xb.XBModel;
import com.miretra.widgets.application.Version;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    protected final List<Flavor> items = new ArrayList();
    protected final List<Flavor> roots = new ArrayList();

    public int itemCount() {
        return this.items.size();
    }

    public int rootCount() {
        return this.roots.size();
    }

    public Flavor getItem(int index) {
        return this.items.get(index);
    }

    public Flavor getRoot(int index) {
        return this.roots.get(index);
    }

    public Flavor findItem(FlavorVersion flavorVersion) {
        Flavor found = null;
        // Null input or an empty list gives null; an exact version match is tried first, then,
        // when a version was given, the highest version of that name.
        if (flavorVersion != null && this.items.size() > 0) {
            found = findItemByName(flavorVersion.name, flavorVersion.version);
            if (found == null && flavorVersion.version != null) {
                found = findItemByName(flavorVersion.name, null);
            }
        }
        return found;
    }

    public Flavor findRoot(String name) {
        for (int index = 0; index < this.roots.size(); index++) {
            Flavor item = this.roots.get(index);
            if (item.getName().equals(name)) {
                return item;
            }
        }
        // Falls back to the highest-versioned item of that name when no root matches.
        return findItemByName(name, null);
    }

    /* Returns the highest version among the items with the given name, optionally restricted to an exact version. */
    private Flavor findItemByName(String name, Version version) {
        Flavor best = null;
        int index = 0;
        while (index < this.items.size()) {
            Flavor candidate = getItem(index);
            // With a version given, only items whose version compares equal to it qualify.
            if (candidate.getName().equals(name) && (version == null || candidate.getVersion().compareTo(version) == 0)) {
                Flavor item3 = getItem(index);
                // Strictly greater keeps the first one seen among equal versions; versions 1.0,
                // 2.0, 2.0 in that order yield the first 2.0.
                if (best == null || item3.getVersion().compareTo(best.getVersion()) > 0) {
                    best = item3;
                }
            }
            index++;
        }
        return best;
    }

    public static Flavor itemOfView(CodeNode codeNode) {
        return itemOfModel(codeNode.tree());
    }

    public static Flavor itemOfModel(ModelTree modelTree) {
        return itemOfGraph(modelTree.graphModel);
    }

    /**
     * Assumes the graph's source is a FlavorHolder; any other source throws ClassCastException.
     */
    public static Flavor itemOfGraph(XBModel graphModel) {
        return ((FlavorHolder) graphModel.source).getFlavor();
    }
}
