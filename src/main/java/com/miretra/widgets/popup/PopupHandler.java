package com.miretra.widgets.popup;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A mouse controller that builds a menu each time it is triggered. The following
 * calls are made (and in this order):
 * <ul>
 * <li>The {@link #onPress(PopupContext)} method is called and may set the data on the context
 * <li>Once the context has data then the {@link #onSelect(PopupContext)} method is called
 * <li>The popup contributors are called through the {@link PopupMenuBuilder#buildMenu(PopupContext)} method. Each contributor is able to query
 * the context before contributing
 * </ul>
 * 
 */
public abstract class PopupHandler {

    /**
     * The top-level machine
     */
    protected final PopupMenuBuilder owner;

    /**
     * The mouse handler
     */
    private final MouseListener listener;

    /**
     * Constructs <code>PopupHandler</code>
     * 
     * @param owner The top-level menu builder
     */
    public PopupHandler(PopupMenuBuilder owner) {
        this.owner = owner;
        // One listener per handler; install may add it to several components.
        listener = new PopupMouseAdapter(this);
    }

    /**
     * Records the hit on the context; if no data is set then {@link #onSelect(PopupContext)} is not called
     * 
     * @param context The context of the current popup
     */
    protected abstract void onPress(PopupContext context);

    /**
     * What to do if the machine is triggered on a particular row
     * 
     * @param context The context of the current popup
     */
    protected abstract void onSelect(PopupContext context);

    /**
     * Add the appropriate listener
     * 
     * @param component The component
     */
    public void install(Component component) {
        component.addMouseListener(listener);
    }

    /**
     * Checks for popup trigger
     * 
     * @param e The event
     */
    public void handleMouse(MouseEvent e) {
        // Whether press or release is the trigger depends on the platform, so both are routed here
        // and all other events are ignored.
        if (e.isPopupTrigger()) {
            PopupContext context = owner.createContext(e);

            // onPress must run first, because onSelect relies on the data and value it records.
            onPress(context);
            if (context.getData() != null)
                onSelect(context);

            // Built even when no data was set, so contributors see a context with null data on a
            // miss.
            final JPopupMenu menu = owner.buildMenu(context);

            if (menu != null) {
                // The thread is never started. invokeLater runs its run method on the event
                // dispatch thread after the current event is handled.
                Thread worker = new PopupDisplayThread(this, menu, e, context);
                worker.setPriority(Thread.NORM_PRIORITY);
                SwingUtilities.invokeLater(worker);
            }
        }
    }

    /**
     * Returns the distance from a to the next multiple of m
     * 
     * @param a Value to measure from
     * @param m Value to measure next multiple of
     * @return The distance to the next multiple
     */
    public static int distanceToNextMultiple(int a, int m) {
        // For example, a=45, m=16: 45%16=13, so 3. An exact multiple gives m, not 0 (a=32 gives
        // 16), and m=0 throws ArithmeticException.
        return m - (a % m);
    }

}
