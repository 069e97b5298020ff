package com.miretra.runner;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.xb.XBModel;
import com.miretra.widgets.application.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every loaded item, plus the subset of roots, and looks items up by name and version.
 */
public class ItemList {
    protected final List<Flavor> items = new ArrayList();
    protected final List<Flavor> roots = new ArrayList();

    public int itemCount() {
        return this.items.size();
    }

    public int rootCount() {
        return this.roots.size();
    }

    public Flavor getItem(int i2) {
        return this.items.get(i2);
    }

    public Flavor getRoot(int i2) {
        return this.roots.get(i2);
    }

    /**
     * Tries the exact name and version first; if that fails and a version was given, falls back to
     * the highest version with that name. Returns null for a null argument or an empty list.
     */
    public Flavor findItem(FlavorVersion flavorVersion) {
        Flavor found = null;
        if (flavorVersion != null && this.items.size() > 0) {
            found = findItemByName(flavorVersion.name, flavorVersion.version);
            if (found == null && flavorVersion.version != null) {
                found = findItemByName(flavorVersion.name, null);
            }
        }
        return found;
    }

    /**
     * A root with a matching name wins; otherwise the highest-versioned item of that name is
     * returned, or null.
     */
    public Flavor findRoot(String str) {
        for (int i2 = 0; i2 < this.roots.size(); i2++) {
            Flavor item = this.roots.get(i2);
            if (item.getName().equals(str)) {
                return item;
            }
        }
        return findItemByName(str, null);
    }

    /* Returns the highest version among the items with the given name, optionally restricted to an exact version. */
    private Flavor findItemByName(String str, Version version) {
        Flavor item = null;
        int i2 = 0;
        while (i2 < this.items.size()) {
            Flavor item2 = getItem(i2);
            // A null version matches any version of the name; otherwise only versions that compare
            // equal qualify.
            if (item2.getName().equals(str) && (version == null || item2.getVersion().compareTo(version) == 0)) {
                Flavor item3 = getItem(i2);
                // Strictly greater, so among equal versions the first one in list order is kept.
                if (item == null || item3.getVersion().compareTo(item.getVersion()) > 0) {
                    item = item3;
                }
            }
            i2++;
        }
        return item;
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
