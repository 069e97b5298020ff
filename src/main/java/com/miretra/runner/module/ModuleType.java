/*
 * Node type for modules with the key "module"; its separator starts as "?" and is replaced from
 * configuration or, when a module node is named, from the tree factory's separator.
 */
package com.miretra.runner.module;

import com.miretra.foundation.hiView.NodeType;
import com.miretra.util.properties.PropertyMap;
import com.miretra.foundation.tree.item.TreeItem;

public class ModuleType extends NodeType {
    private String separator = "?";

    @Override
    public String key() {
        return "module";
    }

    @Override
    public String displayName() {
        return "Module";
    }

    @Override
    public String label() {
        return "Module";
    }

    @Override
    public String separator() {
        return this.separator;
    }

    @Override
    public void configure(PropertyMap propertyMap) {
        setSeparator(propertyMap.getString("separator"));
    }

    @Override
    public void setSeparator(String str) {
        // Null leaves the current separator unchanged, so a configuration without "separator"
        // keeps the old value.
        if (str != null) {
            this.separator = str;
        }
    }

    @Override
    protected String nameOf(TreeItem treeItem) {
        if (treeItem instanceof ModuleNode) {
            ModuleNode moduleNode = (ModuleNode) treeItem;
            // Naming a node updates this type's separator as a side effect before the node's path
            // name is built.
            setSeparator(moduleNode.tree().factory.getSeparator() + "");
            return moduleNode.pathName(true);
        }
        return null;
    }
}
