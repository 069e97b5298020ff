package com.miretra.widgets.popup;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/*
 * Shows a built popup menu at the mouse position, offset by the context's row and column values
 */
class PopupDisplayThread extends Thread {

    /**
     * The menu to show
     */
    final JPopupMenu menu;

    /**
     * The triggering event
     */
    final MouseEvent e;

    /**
     * The context where any row, column indicators are stored
     */
    final PopupContext context;

    /**
     * The top-level manager
     */
    final PopupHandler owner;

    /**
     * Constructs <code>PopupDisplayThread</code>
     * 
     * @param menu The menu to show
     * @param e The mouse event
     * @param context the Context storing any <b>setColumn</b> and <b>setRow</b> values
     */
    PopupDisplayThread(PopupHandler owner, JPopupMenu menu, MouseEvent e, PopupContext context) {
        this.owner = owner;
        this.menu = menu;
        this.e = e;
        this.context = context;
    }

    /**
     * Shows the menu on the component of the event
     */
    @Override
    public void run() {
        // With the column set by the handlers, the menu opens on the lower edge of the hit row.
        // For example, y=45 and row height 16 give y=48.
        menu.show(e.getComponent(), e.getX() + context.getXOffset(), e.getY() + context.getYOffset());
    }

}
