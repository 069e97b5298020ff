package com.miretra.widgets.popup;

import javax.swing.JPopupMenu;

/**
 * Contributes items to popup menus that are to be shown. This mechanism provides a convenient method
 * to render popup menus in a consistent fashion for different lists and trees. The menu machine provides
 * a context containing mouse coordinates, a data object (determined by the specific implementation of the machine)
 * and integers indicating the row and column "hit", again where this is appropriate.
 */
public interface PopupContributor {

    /**
     * Contributes items based on the specified context
     * 
     * @param menu The menu receiving contributions
     * @param context The context
     */
    public void contribute(JPopupMenu menu, PopupContext context);

}
