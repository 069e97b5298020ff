package com.miretra.runner;

/**
 * A node in the item hierarchy; a null parent marks a root.
 */
public class ItemNode {
    public final Flavor item;
    public final String title;
    public final String path;
    public final ImageSpec icon;
    public final String kind;
    public final String flavor;
    public final int order;
    public final int depth;
    public ItemNode parent;

    public ItemNode(Flavor item, ItemNode itemNode, String str, String str2, ImageSpec imageSpec, String str3, String str4, String str5, String str6) {
        this.item = item;
        this.parent = itemNode;
        this.title = str;
        this.path = str2;
        this.icon = imageSpec;
        this.kind = str3;
        this.flavor = str6;
        // Order defaults to 1 and depth to -1; a non-numeric string throws NumberFormatException.
        this.order = Integer.parseInt(str4 != null ? str4 : "1");
        this.depth = Integer.parseInt(str5 != null ? str5 : "-1");
    }

    public boolean isRoot() {
        return this.parent == null;
    }
}
