/*
 * Describes one entry of a flavor's item tree, with display data, a parent link, and an order and
 * depth parsed from strings.
 */
package com.miretra.runner;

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

    public ItemNode(Flavor item, ItemNode parent, String title, String path, ImageSpec icon, String kind, String order, String depth, String flavor) {
        this.item = item;
        this.parent = parent;
        this.title = title;
        this.path = path;
        this.icon = icon;
        this.kind = kind;
        this.flavor = flavor;
        // A missing order defaults to 1 and a missing depth to -1; non-numeric text throws
        // NumberFormatException.
        this.order = Integer.parseInt(order != null ? order : "1");
        this.depth = Integer.parseInt(depth != null ? depth : "-1");
    }

    public boolean isRoot() {
        return this.parent == null;
    }
}
