package com.miretra.widgets.popup;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * A builder for a popup menu
 */
public class PopupMenuBuilder {

    /**
     * The contributors, in the order they were added
     */
    private final List items = new ArrayList();

    /**
     * Builds a menu by calling the contributors in the order they were added
     * 
     * @param context The context containing the data on which the contribution is based
     */
    public final JPopupMenu buildMenu(PopupContext context) {
        JPopupMenu menu = new JPopupMenu();
        menu.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        // Separators go only between contributors that added something. For example, A adds 2
        // items, B adds none and C adds 1, giving A, A, separator, C.
        boolean needsDivider = false;

        for (int i = 0; i < size(); i++) {
            if (needsDivider)
                menu.addSeparator();

            int cc = menu.getComponentCount();
            get(i).contribute(menu, context);

            // If this contributor added nothing, the separator placed before it is taken out
            // again.
            if (menu.getComponentCount() > cc)
                needsDivider = true;
            else if (needsDivider)
                menu.remove(menu.getComponentCount() - 1);
        }

        // Null when no contributor added anything, so callers never show an empty menu.
        return menu.getComponentCount() > 0 ? menu : null;
    }

    /**
     * Clears the items
     */
    public final void clear() {
        items.clear();
    }

    /**
     * Adds an item
     * 
     * @param item The contributor
     */
    public final void add(PopupContributor item) {
        items.add(item);
    }

    /**
     * Returns the number of items in the menu
     * 
     * @return The number of contributors
     */
    public final int size() {
        return items.size();
    }

    /**
     * Returns the i'th item
     * 
     * @param i The index
     * @return The i'th item
     */
    public final PopupContributor get(int i) {
        return (PopupContributor) items.get(i);
    }

    /**
     * Returns the first item of the specified class
     * 
     * @param cls The class
     * @return The item
     */
    public final PopupContributor find(Class cls) {
        // Matches the exact class only; instances of subclasses are not found.
        for (int i = 0; i < size(); i++)
            if (get(i).getClass() == cls)
                return get(i);

        return null;
    }

    /**
     * Creates a context. Override to customize the default context
     */
    public PopupContext createContext(MouseEvent e) {
        // Subclasses can return a PopupContext subclass here; every handler gets its context
        // through this call.
        return new PopupContext(this, e);
    }

    /**
     * Makes this the controller for the menu of the specified tree. This creates a {@link TreePopupHandler} with this 
     * controller
     * 
     * @param tree The tree
     */
    public void attachToTree(JTree tree) {
        // Each call installs a new handler and listener, so attaching to the same tree twice adds
        // two listeners.
        new TreePopupHandler(this).install(tree);
    }

    /**
     * Makes this the controller for the menu of the specified table. This creates a {@link TablePopupHandler} with this 
     * controller
     * 
     * @param table The table
     */
    public void attachToTable(JTable table) {
        new TablePopupHandler(this).install(table);
    }

}
