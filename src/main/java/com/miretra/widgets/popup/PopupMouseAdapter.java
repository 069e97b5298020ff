package com.miretra.widgets.popup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse adapter that hands over to the controller on a correct event
 */
class PopupMouseAdapter extends MouseAdapter {

    /**
     * The controller to hand over to
     */
    final PopupHandler owner;

    /**
     * Constructs <code>PopupMouseAdapter</code>
     * 
     * @param owner The controller to hand off to
     */
    PopupMouseAdapter(PopupHandler owner) {
        this.owner = owner;
    }

    /**
     * Hands over to the controller
     * 
     * @param e The event
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Press is forwarded because some platforms report the popup trigger on press.
        owner.handleMouse(e);
    }

    /**
     * Hands over to the controller
     * 
     * @param e The event
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // Release is forwarded because other platforms report the trigger on release.
        owner.handleMouse(e);
    }

}
