package com.miretra.widgets.popup;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A context providing display-specific information for the administration of the
 * popup machine. The data object is free for customization and allows a pointer
 * to specific objects (normally the data in the corresponding cell) to be associated
 * with the context.
 */
public class PopupContext {

    /**
     * The mouse event
     */
    protected final MouseEvent event;

    /**
     * The builder
     */
    protected final PopupMenuBuilder owner;

    /**
     * A value for use in the {@link #getValue()} method
     */
    private Object value;

    /**
     * See {@link #getData()}
     */
    private Object data;

    /**
     * See {@link #getXOffset()} and {@link #getYOffset()}
     */
    private int xOffset = 0, yOffset = 0;

    /**
     * Constructs <code>PopupContext</code>
     * 
     * @param owner The builder
     * @param event The mouse event
     */
    public PopupContext(PopupMenuBuilder owner, MouseEvent event) {
        this.owner = owner;
        this.event = event;
    }

    /**
     * The mouse event
     */
    public final MouseEvent getEvent() {
        return event;
    }

    /**
     * The component in which the event occurred
     */
    public final Component getComponent() {
        // Requires a non-null event; a context built with a null event throws here.
        return event.getComponent();
    }

    /**
     * A value for use by the standard controllers
     */
    public final Object getValue() {
        // The standard handlers store their hit record here: a TableHitInfo for tables or a
        // TreePath for trees.
        return value;
    }

    /**
     * The data the menu is built for, set by the popup handler when the menu is triggered
     */
    public final Object getData() {
        // A null value means nothing was hit, and PopupHandler then skips onSelect. Contributors
        // must still cope with null, because the menu is built regardless.
        return data;
    }

    /**
     * The x offset, added to the x position at which the menu is shown; 0 unless set.
     */
    public final int getXOffset() {
        return xOffset;
    }

    /**
     * The y offset, added to the y position at which the menu is shown; 0 unless set.
     * Use the {@link #setYOffset(int)} method to set the value for this.
     */
    public final int getYOffset() {
        return yOffset;
    }

    /**
     * Sets the value
     * 
     * @param value See {@link #getValue()}
     */
    public final void setValue(Object value) {
        this.value = value;
    }

    /**
     * Sets the data
     * 
     * @param data See {@link #getData()}
     */
    public final void setData(Object data) {
        this.data = data;
    }

    /**
     * Sets the x offset. See {@link #getXOffset()}
     * 
     * @param xOffset The x offset
     */
    public final void setXOffset(int xOffset) {
        // The x offset is added to x and the y offset to y when the menu is shown, so these are pixel
        // offsets, not indices.
        this.xOffset = xOffset;
    }

    /**
     * Sets the y offset. See {@link #getYOffset()}
     * 
     * @param yOffset The y offset
     */
    public final void setYOffset(int yOffset) {
        // The table and tree handlers set only this value, to move the menu down to the next row
        // boundary.
        this.yOffset = yOffset;
    }

}
