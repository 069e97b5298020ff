package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.MetaNode;
import com.miretra.foundation.hiView.json.DirectionLevel;
import com.miretra.foundation.hiView.json.ILevel;
import com.miretra.foundation.hiView.json.NodeJson;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.util.Pair;

import javax.json.JsonObjectBuilder;

/**
 * Meta-model node representing a layer container cell.
 */
public class CellMetaNode extends MetaNode {

    /**
     * The cell this node wraps; getId, getKey, isVisible and the display name all read from it,
     * and the constructor does not check it for null.
     */
    private final CodeCell source;

    private String label = null;

    public CellMetaNode(CodeCell source) {
        this.source = source;
    }

    /**
     * Returns <tt>true</tt> if this node is visible and its source cell is not hidden.
     */
    @Override
    public boolean isVisible() {
        if (!super.isVisible())
            return false;
        return !source.isHidden();
    }

    /**
     * Takes the ID from the source cell if it hasn't been set yet.
     */
    @Override
    public long getId() {
        // An id of -1 means none has been set, so the cell's id is taken lazily; an id set earlier
        // through setId, as LayeringBuilder does from a matched source node, is kept.
        if (id == -1)
            id = source.getUid();
        return super.getId();
    }

    public final CodeCell getSource() {
        return source;
    }

    @Override
    public Object getKey() {
        // The key pairs this class with the cell, so two nodes wrapping the same cell give equal
        // keys, and a key for another node kind over the same object stays distinct.
        return new Pair(CellMetaNode.class, source);
    }

    /**
     * Always <tt>true</tt>.
     */
    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public String getFullName(boolean externalName) {
        return getDisplayName(externalName);
    }

    @Override
    @Deprecated
    public String getDisplayName(boolean externalName) {
        // Dots become dashes, so a cell name like "a.b" shows as "a-b" and is not read as a path;
        // a cell with no name gives an empty string.
        return (source.getName() != null ? source.getName().replace(".", "-") : "");
    }

    @Override
    public int getSortOrder() {
        return 10;
    }

    @Override
    public String getType() {
        return label != null ? label : getDefaultType();
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns <tt>"Cell Meta Node"</tt>.
     */
    @Override
    public String getDefaultType() {
        return "Cell Meta Node";
    }

    @Override
    public boolean isOpen() {
        if (source != null) {
            return source.isOpen();
        }
        return super.isOpen();
    }

    @Override
    @Deprecated
    public ILevel toLevel(ILevel ilevel) {
        NodeJson json = (NodeJson) ilevel;

        // These compare text, so a type label built at runtime with the same text counts as equal
        // and skips the branch.
        if (!"Cell Meta Node".equals(getType()) && !"class".equals(getType())) {
            // A node directly under the root sets the project level; deeper nodes push a new
            // DirectionLevel that wraps any existing one, so the outermost level is the one added
            // last.
            if (getParent().isRoot())
                ((NodeJson) ilevel).setProjectLevel(getName(true));
            else if (json.getDirectionLevel() == null) {
                DirectionLevel directionLevel = new DirectionLevel();
                directionLevel.setValue(getName(true));
                json.setDirectionLevel(directionLevel);
            } else {
                DirectionLevel d2 = json.getDirectionLevel();
                DirectionLevel directionLevel = new DirectionLevel();
                directionLevel.setValue(getName(true));
                directionLevel.setDirectionLevel(d2);
                json.setDirectionLevel(directionLevel);
            }
        }
        return ilevel;
    }

    @Override
    public JsonObjectBuilder toJson(JsonObjectBuilder json, String direction) {
        super.toJson(json, direction);
        if (this.source != null && this.source.getMatch() != null && this.source.getMatch().getPattern() != null) {
            json.add("lm_pattern", this.source.getMatch().getPattern());
        }
        return json;
    }

    /**
     * @return The single EntityMetaNode child of this node with the same name, or <tt>null</tt> if there isn't one.
     */
    public EntityMetaNode findSingleChild() {
        // Only a lone EntityMetaNode child whose full name equals this node's full name qualifies;
        // two children, or one with another name, give null.
        if (getChildren().size() == 1 && getChildren().get(0) instanceof EntityMetaNode
                && getChildren().get(0).getName(true).equals(getName(true))) {
            return (EntityMetaNode) getChildren().get(0);
        }

        return null;
    }


}
