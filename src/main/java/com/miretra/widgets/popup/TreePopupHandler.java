package com.miretra.widgets.popup;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A tree hit controller
 */
public class TreePopupHandler  extends PopupHandler {
        
    /**
     * Constructs <code>TreePopupHandler</code>
     * 
     * @param owner The owner
     */
    public TreePopupHandler(PopupMenuBuilder owner) {
        super(owner);
    }

    /**
     * Only display if the hit path is non-null, in which case set the value to this
     */
    @Override
    protected final void onPress(PopupContext context) {            
        MouseEvent e = context.getEvent();
    
        JTree tree = (JTree)e.getComponent();
        // Null when the point is not over a node. The context then gets no data and no node is
        // selected.
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        
        if (path!=null) {
            context.setValue(path);
            context.setData(getNode(path));
            // Moves the menu down to the lower edge of the hit row (tree rows may differ in height).
            java.awt.Rectangle row = tree.getPathBounds(path);
            context.setYOffset(row.y + row.height - e.getY());
        }
    }
    
    /**
     * Selects the relevant node
     */
    @Override
    protected void onSelect(PopupContext context) {
        TreePath path = (TreePath)context.getValue();
        if (path!=null) {
            JTree tree = (JTree)context.getEvent().getComponent();
            // An already selected path is left alone, so a multi-node selection that contains it
            // is kept.
            if (!tree.getSelectionModel().isPathSelected(path)) {
                tree.setSelectionPath(path);
            }
        }
    }
        
    /** 
     * Override to specialize
     * @param path The path
     */
    protected Object getNode(TreePath path) {
        // By default the node is the last component of the path.
        return path.getLastPathComponent();
    }
    
}
