package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.DiagramModel;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.mode.SelectionMode;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PPickPath;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * The DiagramSelection class is used to add and maintain item-level selection
 * functionality to a DiagramCanvas. It maps the selected DiagramItems to the
 * layering objects they represent.
 * 
 */
public class DiagramSelection {

  /**
   * Canvas this selection draws on; final, so a selection built without one never gets one, yet
   * picking, mouse tracking and repainting all dereference it.
   */
  public final DiagramCanvas view;

  private final ArrayList listeners = new ArrayList();

  /**
   * Tracked items keyed by getKey(). Lookups here and in ItemLayout pass layering objects, so they
   * only hit when getKey() yields a key equal to that object.
   */
  final HashMap items = new HashMap();

  /**
   * Snapshot of the tracked items taken by beginUpdate. It is null until the first beginUpdate, so
   * endUpdate and getCachedItem must not run before that.
   */
  HashMap previousItems = null;

  public boolean keepSelection = false;

  public boolean centered = true;

  public boolean hasFocus = false;

  public boolean active = false;

  boolean showHidden = true;

  DiagramItem selected = null;

  DiagramItem lastSelected = null;

  Point2D mousePosition = null;

  ActionDispatcher actions;

  public DiagramModel model;

  /**
   * Creates a new DiagramSelection with an undefined DiagramCanvas.
   */
  public DiagramSelection() {
    // The casts pick the two-argument constructor; view stays null for the life of this object.
    this((DiagramCanvas) null, (ActionDispatcher) null);
  }

  /**
   * Creates a new DiagramSelection with the specified DiagramCanvas
   * object
   * 
   * @param view
   *          DiagramCanvas object
   * @param actions
   *          ActionDispatcher object
   */
  public DiagramSelection(DiagramCanvas view, ActionDispatcher actions) {
    this.view = view;
    this.actions = actions;
  }

  /**
   * Opens a rebuild. The current items are snapshotted and the live map emptied, so only items
   * re-added before endUpdate stay tracked. Must be paired with endUpdate.
   */
  void beginUpdate() {
    previousItems = (HashMap) items.clone();
    items.clear();
    selected = null;

    lastSelected = null;
    SelectionMode.reset();
  }

  /**
   * Releases and forgets every tracked item. When called before beginUpdate, the snapshot is empty
   * and endUpdate releases nothing more.
   */
  void deselectAll() {
    // release all tracked items
    Collection c = items.values();
    Iterator iter = c.iterator();
    while (iter.hasNext()) {
      DiagramItem i = (DiagramItem) iter.next();
      i.release();
    }
    items.clear();
  }

  /**
   * Closes a rebuild by releasing snapshot items whose key was not re-added. A new item under an
   * old key keeps the old instance unreleased. The snapshot is emptied but left non-null.
   */
  void endUpdate() {
    // look for items that should no longer be tracked
    Collection c = previousItems.values();
    DiagramItem item = null;
    Iterator iter = c.iterator();
    while (iter.hasNext()) {
      DiagramItem previous = (DiagramItem) iter.next();
      item = (DiagramItem) items.get(previous.getKey());
      // no longer present
      if (item == null) {
        previous.release();
      }
    }
    previousItems.clear();
  }

  /**
   * Returns this DiagramSelection's Component. An underlying Component is
   * not needed by the DiagramSelection class, we are merely providing this
   * method as a way to access the DiagramSelection object's
   * DiagramCanvas, which extends JComponent.
   * 
   * @return JComponent
   */
  public JComponent getComponent() {
    return view;
  }

  /**
   * The first item added for a key wins; later items with an equal key are ignored, not swapped
   * in.
   */
  void addItem(DiagramItem item) {
    if (!items.containsKey(item.getKey())) {
      items.put(item.getKey(), item);
    }
  }

  /**
   * Determines whether the DiagramSelection picking methods should consider
   * items other than layer nodes, links and events
   * 
   * @param showHidden
   *          Whether or not such items should be considered during
   *          picking methods
   */
  public void setShowHidden(boolean showHidden) {
    this.showHidden = showHidden;
  }

  /**
   * lastSelected only follows LayerNodes or null, so selecting a link or event keeps the last
   * node.
   */
  public void setSelected(DiagramItem n) {
    selected = n;
    if (n instanceof LayerNode || n == null) {
      lastSelected = n;
    }
  }

  /**
   * Gets the single DiagramItem that is currently selected
   * 
   * @return DiagramItem
   */
  public DiagramItem getSelected() {
    return selected;
  }

  public void setActive(boolean pb) {
    active = pb;
  }

  /**
   * Sets the last global canvas coordinates that the mouse was moved to and
   * refreshes the outline
   * 
   * @param p
   */
  public void setMousePosition(Point2D p) {
    // localToView converts the point in place, so the caller's point is cloned first; the stored
    // position is in view coordinates.
    this.mousePosition = p != null ? view.getCamera().localToView(
        (Point2D) p.clone()) : null;
    // Also refreshed on null, which hides the outline because it needs a mouse position.
    view.outline.refreshOutline();
  }

  /**
   * Picks an item at the specified coordinates by converting to a Point2D
   * object and calling pickItem
   * 
   * @see pickItem(Point2D)
   * @param x
   *          X coordinate
   * @param y
   *          Y coordinate
   * @return DiagramItem that was picked or null if no item
   */
  public synchronized DiagramItem pickAt(int x, int y) {
    return pickItem(new Point(x, y));
  }

  /**
   * Picks a DiagramItem at the specified Point2D coordinates. If no item was
   * picked using the specified coordinates, a null value will be returned.
   * 
   * 
   * @param pt
   *          Point2D
   * @return DiagramItem that was picked or null if no item
   */
  public synchronized DiagramItem pickItem(Point2D pt) {
    // Link painters are resolved to their links here.
    return pick2(pt, false);
  }

  /**
   * Picks a DiagramItem at the specified Point2D coordinates. If no item was
   * picked using the specified coordinates, a null value will be returned.
   * Unless findLinkNode is set, a picked link painter is resolved to the
   * link it paints.
   * 
   * 
   * @param pt
   *          Point2D
   * @return DiagramItem that was picked or null if no item
   */
  public synchronized DiagramItem pick2(Point2D pt, boolean findLinkNode) {
    /* do not select diagram items while canvas activities are running */
    if (view.getRoot().getActivityScheduler().getActivitiesReference().size() > 0) {
      // While any canvas activity (animation) runs, nothing can be picked.
      return null;
    }

    DiagramItem picked = null;
    // Pick with a tolerance of 1 around the point, then walk every node on the pick path.
    PPickPath path = view.getCamera().pick(pt.getX(), pt.getY(), 1);
    PNode item = path.getPickedNode();
    for (; item != null; item = path.nextPickedNode()) {
      DiagramItem possible = null;
      if (item instanceof DiagramItem) {
        possible = (DiagramItem) item;
      }
      // a link painter stands for its link
      else if (!findLinkNode && (item instanceof LinkPainter)) {
        // it's a link - use it unless dormant
        DiagramItem link = ((LinkPainter) item).item;
        // Dormant links stand for nothing, so the painter is passed over.
        possible = link.isDormant() ? null : link;
      }

      if (possible != null) {
        // Anything that is not a layer node, link or event counts as a wall item.
        boolean wallItem = !(possible instanceof LayerNode
            || possible instanceof LinkItem || possible instanceof LayerEvent);
        // Dormant links never qualify. Wall items need both SelectionMode and showHidden. In
        // SelectionMode, links and events are excluded, leaving nodes and wall items.
        if (!(possible instanceof LinkItem && possible.isDormant())
            && (SelectionMode.isActive() || !wallItem) && (showHidden || !wallItem)
            && (!SelectionMode.isActive() || !(possible instanceof LinkItem || possible instanceof LayerEvent)))
        {
          if (picked == null) {
            // The first qualifying node on the path is returned.
            return possible;
          }
          if (possible.order > picked.order) {
            picked = possible;
          }
        }
      }
    }
    // Null when nothing on the path qualifies.
    return picked;
  }

  /**
   * Gets a List of the layering objects represented by the currently
   * selected items. If no items are selected, this method returns null.
   * 
   * @return List of Layering objects or null if none are selected
   */
  public List<?> getSelectedItems() {
    return collectSelected(false, true);
  }

  /**
   * returnItems picks DiagramItems over their models; with onlySelected false every non-dormant
   * layering item is listed. Gives null, never an empty list.
   */
  public List<?> collectSelected(boolean returnItems, boolean onlySelected) {
    ArrayList selected = new ArrayList();
    Iterator iter = items.values().iterator();
    while (iter.hasNext()) {
      DiagramItem item = (DiagramItem) iter.next();
      // we'll skip dormant items
      // we'll skip items that aren't Layering objects
      if (!item.isDormant() && item.getModel() != null
          && item.getModel() instanceof LayeringItem)
      {
        if (!onlySelected || item.isSelected()) {
          if (!returnItems) {
            selected.add(item.getModel());
          } else {
            selected.add(item);
          }
        }
      }
    }
    return selected.size() > 0 ? selected : null;
  }

  /**
   * Gets a List of the underlying Layering objects that are currently
   * selected. If no items are selected, this method will return null.
   * 
   * 
   * @return List of the actual underlying Layering instances that are
   *         currently selected
   */
  
  public List getSelectedModels() {
    // Unlike collectSelected, dormant items are not skipped here.
    ArrayList models = new ArrayList();
    Iterator iter = items.values().iterator();
    while (iter.hasNext()) {
      DiagramItem item = (DiagramItem) iter.next();
      if (item.isSelected() && item.getModel() != null
          && item.getModel() instanceof LayeringItem)
      {
        models.add(item.getModel());
      }
    }
    return models.size() > 0 ? models : null;
  }

  /**
   * Selects the items specified in the selection parameter. The boolean
   * conditions determine to what extent other items should be affected.
   * An empty or null selection applies to no item.
   * 
   * @param selection
   *          Layering[] to be selected
   * @param on
   *          Whether or not these items will actually be on or off in the
   *          selection
   * @param clearOld
   *          Whether or not to remove old items from the selection
   * @param checkContained
   *          Whether listeners are notified when the selection changed
   */
  public void select(final LayeringItem[] selection, boolean on,
      boolean clearOld, boolean checkContained) {
    if (selection == null || selection.length == 0) {
      // we will remove all from our active list
      selectItem((DiagramItem) null, on, clearOld, false, checkContained);
    } else {
      boolean changed = false;
      for (int i = 0; i < selection.length; i++) {
        DiagramItem ip = findItem(selection[i]);
        if (ip != null) {
          // Per-item notification is suppressed so listeners hear once, after the loop.
          if (selectItem(ip, on, clearOld, false, false)) {
            changed = true;
          }
          // old items are only cleared for the first item found
          clearOld = false;
        }
      }

      if (changed && checkContained) {
        notifySelection();
      }
    }
  }

  /**
   * An empty array yields true.
   */
  boolean containsAll(LayeringItem[] selection) {
    for (int i = 0; i < selection.length; i++) {
      if (findItem(selection[i]) == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Three tries: the direct key, then each item's matches(), then Override equality for links.
   */
  DiagramItem findItem(LayeringItem layering) {
    // check for the obviously easiest case first
    DiagramItem item = (DiagramItem) items.get(layering);
    if (item != null) {
      return item;
    }
    // we didn't find the matching one, so search their matches method
    Iterator iter = items.values().iterator();
    while (iter.hasNext()) {
      DiagramItem possible = (DiagramItem) iter.next();
      if (possible.matches(layering)) {
        return possible;
      }
      // special case for when we have a link and an Override
      else if (possible instanceof LinkItem
          && layering instanceof Override)
      {
        // A LinkItem's model is taken to be an Override.
        if (((Override) ((LinkItem) possible)
            .getModel()).equals(layering)) {
          return possible;
        }
      }
    }
    return null;
  }

  /**
   * Finds a DiagramItem that is cached for the specified model instance, or
   * null if not present or selection is not tracking it
   * 
   * @param layering
   * @return DiagramItem
   */
  public DiagramItem findItemForModel(LayeringItem layering) {
    if (items != null) {

      DiagramItem item = (DiagramItem) items.get(layering);
      if (item != null) {
        return item;
      }

      Iterator iter = items.values().iterator();
      while (iter.hasNext()) {
        DiagramItem possible = (DiagramItem) iter.next();
        // Identity comparison, unlike findItem, which also uses matches() and equals().
        if (possible.getModel() == layering) {
          return possible;
        }
      }
    }
    return null;
  }

  /**
   * Valid only between beginUpdate and endUpdate. It lets a rebuild find the item that showed an
   * object before; it returns null after endUpdate clears the snapshot.
   */
  Object getCachedItem(Object layering) {
    return previousItems.get(layering);
  }

  /**
   * Extracts any cached representing diagram item for the specified object
   * 
   * @param item
   * @return DiagramItem if any is cached
   */
  public Object getItemFor(Object item) {
    return items.get(item);
  }

  /**
   * A null item becomes {null}: nothing matches, and only clearOld has an effect.
   */
  boolean selectItem(DiagramItem item, boolean on, boolean clearOld,
      boolean clearCheck, boolean checkContained)
  {
    return selectItems(new DiagramItem[] { item }, on, clearOld, clearCheck, checkContained);
  }

  /**
   * Selects the items specified in the selection parameter. The boolean
   * conditions determine to what extent other items should be affected.
   * 
   * @param selection
   *          items to be selected
   * @param on
   *          Whether or not these items will actually be on or off in the
   *          selection
   * @param clearOld
   *          Whether or not to remove old items from the selection
   * @param clearCheck
   *          Whether the selection is extended from the selected item
   * @param checkContained
   *          Whether listeners are notified when the selection changed
   * 
   * @returns <b>true</b> if any item changed selection state
   */
  boolean selectItems(DiagramItem[] selection, boolean on, boolean clearOld,
      boolean clearCheck, boolean checkContained)
  {
    boolean changed = false;

    // Only tracked items are visited; entries of selection that are not tracked are ignored.
    Iterator iter = items.values().iterator();
    while (iter.hasNext()) {
      DiagramItem possible = (DiagramItem) iter.next();
      if (isInSelection(selection, possible) && on) {
        // if it's a different value then let the caller know
        if (!possible.isSelected()) {
          possible.setSelected(true);
          changed = true;
        }
        // Runs before setSelected below, so `selected` is still the previous anchor and the range
        // spans from it to this item.
        if (clearCheck) {
          // An earlier change keeps changed true whatever the extension reports.
          if (!changed) {
            changed = extendSelection(possible);
          } else {
            extendSelection(possible);
          }
        }
        // A single item becomes the anchor for later range extension; a multi-item selection has
        // none.
        if (selection.length == 1) {
          setSelected(possible);
        } else {
          setSelected((DiagramItem) null);
        }
      } else if (isInSelection(selection, possible) && possible.isSelected()
          && !on)
      {
        possible.setSelected(false);
        changed = true;
      }

      else if (!isInSelection(selection, possible) && possible.isSelected()
          && clearOld)
      {
        possible.setSelected(false);
        changed = true;
      }
    }
    if (selection == null || selection.length == 0
        || selection.length == 1 && selection[0] == null) {
      // we don't select any nodes for now
      setSelected((DiagramItem) null);
    }
    // we want to repaint the canvas only if something changed
    if (changed) {
      view.repaintSelection();
    }

    // let observers know that the selection has changed
    if (changed && checkContained) {
      notifySelection();
    }
    return changed;
  }

  /**
   * Range extension between the anchor and the given item, when both are CodeCells in the same
   * container. Rows 2 and 5 select every cell of rows 2 to 5. Cells at positions 1 and 4 of one
   * row select positions 1 to 4. Cells are only added, never removed.
   */
  private boolean extendSelection(DiagramItem possible) {
    boolean changed = false;
    if (selected != null && selected != possible
        && possible.getModel() instanceof CodeCell
        && selected.getModel() instanceof CodeCell)
    {
      Row first = ((CodeCell) possible.getModel()).getRow();
      Row last = ((CodeCell) selected.getModel()).getRow();

      // Different row index, same container: whole rows in between, inclusive.
      if (first.getIndex() != last.getIndex()
          && first.getOwner() == last.getOwner())
      {
        // select every cell in the rows between the two cells
        Iterator i = items.values().iterator();
        while (i.hasNext()) {
          DiagramItem other = (DiagramItem) i.next();
          if (other.getModel() instanceof CodeCell) {
            Row x = ((CodeCell) other.getModel()).getRow();
            if (x.getOwner() != first.getOwner()) {
              continue;
            }
            if (x.getIndex() <= first.getIndex()
                && x.getIndex() >= last.getIndex()
                || x.getIndex() >= first.getIndex()
                && x.getIndex() <= last.getIndex())
            {
              other.setSelected(true);
              // Counts as a change even if the cell was already selected.
              changed = true;
            }
          }
        }
      }

      else if (first.getOwner() == last.getOwner()) {
        // same row: select the cells between the two positions
        CodeCell firstCell = (CodeCell) possible.getModel();
        CodeCell lastCell = (CodeCell) selected.getModel();
        Iterator i = items.values().iterator();
        while (i.hasNext()) {
          DiagramItem other = (DiagramItem) i.next();
          if (other.getModel() instanceof CodeCell) {
            CodeCell x = (CodeCell) other.getModel();
            if (x.getRow().getOwner() != first.getOwner()) {
              continue;
            }
            if (x.getRow().getIndex() != first.getIndex()) {
              continue;
            }
            if (x.getIndex() <= firstCell.getIndex()
                && x.getIndex() >= lastCell.getIndex()
                || x.getIndex() >= firstCell.getIndex()
                && x.getIndex() <= lastCell.getIndex())
            {
              other.setSelected(true);
              changed = true;
            }
          }
        }
      }
    }

    if (changed) {
      view.repaintSelection();
    }
    return changed;
  }

  /**
   * Highlights one item; selection state is untouched.
   */
  void selectSingle(DiagramItem item) {
    updateHighlight(new DiagramItem[] { item });
  }

  /**
   * Exactly the items in selection end up highlighted. Listeners get the first entry's model, or
   * null.
   */
  void updateHighlight(DiagramItem[] selection) {
    boolean changed = false;
    Iterator iter = items.values().iterator();
    while (iter.hasNext()) {
      DiagramItem possible = (DiagramItem) iter.next();

      // we will set this one as highlighted and the rest as not
      if (isInSelection(selection, possible) && !possible.isHighlighted()) {
        possible.setHighlighted(true);
        changed = true;
      }

      else if (!isInSelection(selection, possible) && possible.isHighlighted()) {
        possible.setHighlighted(false);
        changed = true;
      }
    }

    if (changed) {
      notifyHighlight(selection != null && selection[0] != null ? selection[0]
          .getModel()
          : null);
    }
  }

  /**
   * Matches by identity, or two LinkItems whose Override models are equal. A rebuilt link for the
   * same override therefore still counts.
   */
  boolean isInSelection(DiagramItem[] selection, DiagramItem possible) {
    for (int i = 0; i < selection.length; i++) {
      if (possible == selection[i]) {
        return true;
      }
      // special case for comparing items to a LinkItem object
      else if (possible instanceof LinkItem
          && selection[i] instanceof LinkItem)
      {
        if (((Override) ((LinkItem) possible)
            .getModel()).equals((Override) ((LinkItem) selection[i])
            .getModel())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Adding a listener twice has no effect.
   */
  void addListener(ILWModelListener l) {
    if (!listeners.contains(l)) {
      listeners.add(l);
    }
  }

  /**
   * Notifies all listeners interested in our state that we have just
   * selected something
   */
  void notifySelection() {
    // Listeners get the canvas's selected objects, not the lists kept here.
    Iterator i = listeners.iterator();
    // notify all interested in changes of updates from this selection
    while (i.hasNext()) {
      ((ILWModelListener) i.next()).diagramItemSelected(view, view
          .getSelectedObjects());
    }
  }

  public void onDoubleClick(Object object) {
    // only if something is selected when the user double clicks
    if (view.getSelectedObjects() == null
        || view.getSelectedObjects().size() <= 0)
    {
      return;
    }

    boolean openItem = true;
    DiagramItem clicked = null;
    if (object instanceof PInputEvent) {
      PInputEvent evt = (PInputEvent) object;

      // check to see if we should open the node or event
      openItem = !evt.isAltDown();
      Point2D pt = evt.getCanvasPosition();

      // pick the item the user clicked on
      clicked = pick2(pt, true);
    }

    // notify any listeners that we wish to open this object
    Iterator i = listeners.iterator();
    // notify all interested in changes of updates from this selection
    while (i.hasNext()) {
      ((ILWModelListener) i.next()).diagramItemDoubleClicked(view, view
          .getSelectedObjects(), clicked, openItem);
    }
  }

  public void onRename(Object object) {
    // only if something is selected
    if (view.getSelectedObjects() == null
        || view.getSelectedObjects().size() <= 0)
    {
      return;
    }

    DiagramItem clicked = null;
    if (object instanceof PInputEvent) {
      PInputEvent evt = (PInputEvent) object;
      Point2D pt = evt.getCanvasPosition();
      // Unlike a double click, a painter here resolves to its link.
      clicked = pickItem(pt);
    }

    // notify any listeners that we wish to rename a cell
    Iterator i = listeners.iterator();
    // notify all interested in changes of updates from this selection
    while (i.hasNext()) {
      ((ILWModelListener) i.next()).renameCell(clicked);
    }
  }

  void notifyHighlight(Object item) {
    Iterator i = listeners.iterator();
    // notify all interested in changes of updates from this selection
    while (i.hasNext()) {
      ((ILWModelListener) i.next()).diagramItemHighlighted(item);
    }
  }

}
