package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayerContainer;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.LayoutItem;

import edu.umd.cs.piccolo.PNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * 
 * The ItemLayout class converts the rows of a LayerContainer object into an
 * ordered list of items and lays them out.
 * 
 * The order for nodes show as <b>level dividers (L) </b>, <b>items (I)</b>,
 * <b>level dividers (L) </b>, <b>etc.. </b>
 * 
 */
public class ItemLayout {

  DiagramCanvas canvas = null;

  LayerContainer model = null;

  DiagramSelection selection;

  /**
   * Base order handed to items; links are given this plus 1000.
   */
  int baseOrder;

  private LayerNode focus = null;

  private ArrayList items = new ArrayList();

  private PNode parentNode = null;

  int xOffset = 0;

  public ItemLayout(DiagramCanvas canvas, LayerContainer model,
      PNode parentNode, boolean refresh) {
    this.parentNode = parentNode;
    this.canvas = canvas;
    this.selection = canvas.selection;
    setLayerModel(model, refresh);
  }

  /**
   * Creates a layout for the children of the focused node
   * 
   * @param parent
   *          DiagramSelection
   * @param focus
   *          LayerNode
   * @param baseOrder
   *          int
   * @param parentNode
   *          PNode
   */
  ItemLayout(DiagramCanvas canvas, DiagramSelection parent,
      LayerNode focus, int baseOrder, PNode parentNode)
  {
    this.parentNode = parentNode;
    this.canvas = canvas;
    this.selection = parent;
    this.baseOrder = baseOrder;
    this.focus = focus;
    setModelItems(((CodeCell) focus.getModel()).getContainer());
  }

  public final boolean setLayerModel(LayerContainer model, boolean refresh) {
    // Compared before rebuild replaces the model, so this reports whether the reference changed.
    boolean changed = this.model != model;
    if (refresh) {
      rebuild(model);
    } else
      this.model = model;
    return changed;
  }

  /**
   * This method sets a new diagram model for this ItemLayout, rebuilds its
   * items and links and lays them out.
   * 
   * @param model
   *          LayerContainer
   */
  private final void rebuild(LayerContainer model) {

    // Done before beginUpdate so the snapshot is empty and every old item is released.
    if (model == null) {
      // this selection needs to be cleared up too
      selection.deselectAll();
    }
    // Order matters: the snapshot comes before any item or link is created, and endUpdate releases
    // only what was not re-added in between.
    selection.beginUpdate();

    // remove all old children
    if (parentNode != null) {
      parentNode.removeAllChildren();
    }

    // reset
    baseOrder = 0;
    focus = null;

    setModelItems(model);
    List links = new ArrayList();
    // Collected after the items exist, because linkFor makes a link only when both endpoints are
    // already tracked.
    collectLinks(links, model);

    selection.endUpdate();

    // set the location of the order items
    Dimension size = getPreferredSize();
    Rectangle bounds = new Rectangle(size);
    // Layout starts at the bottom edge and moves upward.
    bounds.y = computeYOffset(size);
    this.xOffset = computeXOffset(size);
    layoutItems(this.xOffset, bounds);
    // place and show all of our links
    refresh(links);

    if (parentNode != null) {
      parentNode.signalBoundsChanged();
    }
  }

  /**
   * Computes an x offset to apply (based on canvas/center item size if
   * applicable)
   * 
   * @param size
   *          Dimension
   * @return int
   */
  public int computeXOffset(Dimension size) {
    if (selection.centered && canvas != null
        && canvas.getParent() != null)
    {
      // Horizontal centring: a parent 800 wide and content 500 wide give 150. Negative when the
      // content is wider.
      return (canvas.getParent().getSize().width - size.width)
          / 2;
    }
    return 0;
  }

  /**
   * Computes a y offset to apply (based on canvas/center item size if
   * applicable)
   * 
   * @param size
   *          Dimension
   * @return int
   */
  public int computeYOffset(Dimension size) {
    if (selection.centered && canvas != null
        && canvas.getParent() != null)
    {
      Dimension parent = canvas.getParent().getSize();
      if (parent.height > size.height) {
        // Bottom edge of vertically centred content: a parent 600 high and content 400 high give
        // 500, so items fill 100 to 500.
        return parent.height
            - (parent.height - size.height) / 2;
      } else
        return size.height;
    } else
      return size.height;
  }

  /**
   * Rebuilds the item list from the model: level nodes and weighted bars,
   * starting bottom up.
   */
  private synchronized void setModelItems(LayerContainer model) 
  {
    this.model = model;
    // Cleared even for a null model, leaving an empty layout.
    items.clear();

    Row lastRow = null;
    if (model == null) {
      return;
    }

    // Rows go bottom up, each getting a level divider and a weighted bar. Three rows give
    // L,B,L,B,L,B plus the closing L.
    for (int i = model.getRowCount() - 1; i >= 0; i--) {
      Row row = model.getRow(i);
      items
          .add(new LevelNode(this, selection, row,
              lastRow, baseOrder, parentNode));
      items.add(new WeightedBar(this, row,
          parentNode, selection.hasFocus));
      lastRow = row;
    }

    items.add(new LevelNode(this, selection, null, lastRow,
        baseOrder, parentNode));
    if (focus != null) {
      if (focus.getLayout().getHeader() != null
          || focus.getLayout().getFooter() != null)
      {
        // Extra divider when the focused node's layout has a header or footer.
        items.add(new LevelNode(this, selection, null, null,
            baseOrder, parentNode));
      }
    }
  }

  /**
   * Collect all cross layer overrides
   * 
   * @param containerModel
   *          LayerContainer
   */
  private void collectLinks(List list,
      LayerContainer containerModel)
  {
    if (containerModel == null)
      return;
    for (int i = containerModel.getRowCount() - 1; i >= 0; i--) {
      Row row = containerModel.getRow(i);
      for (int j = row.getCellCount() - 1; j >= 0; j--) {
        CodeCell cell = row.getCell(j);

        Iterator it = cell.getOverrides();
        while (it.hasNext()) {
          Override link = (Override) it.next();
          // Base order 0 gives links order 1000.
          linkFor(list, link, baseOrder + 1000);
        }
        // recurse!
        if (cell.hasContainer()) {
          // Children add to the same list with the same base order.
          collectLinks(list, cell.getContainer());
        }
      }
    }
  }

  /**
   * Find or create the link for the given override
   * 
   * @param list
   *          List
   * @param override
   *          Override
   * @return LinkItem
   */
  private LinkItem linkFor(List list, Override override, int order) 
  {
    // find or create
    LinkItem link = (LinkItem) selection.items.get(override);
    // A link already tracked for this override is reused and not added to the list, so refresh
    // only updates new links. Null when an endpoint is untracked.
    if (link == null) {
      LayerNode from = (LayerNode) selection.items.get(override.getSource());
      LayerNode to = (LayerNode) selection.items.get(override.getTarget());
      if (from != null && to != null) {
        link = new LinkItem(selection.model,
            from, to,
            override, order, parentNode);
        selection.addItem(link);
        list.add(link);
      }
    }
    return link;
  }

  /**
   * Performs the actual layout of each item from the bottom up. Weighted
   * bars share the available height by their weight, the other items take
   * the gap height.
   * 
   * @param x
   *          int Beginning location of where nodes should start to be
   *          drawn from left to right
   * @param innerBounds
   *          Rectangle
   */
  public void layoutItems(int x, Rectangle innerBounds)
  {
    if (model == null) {
      return;
    }

    // Gaps are removed from both heights before bars share the rest. Gap 20, 3 rows, bounds 710
    // and content 500 give 630 and 420, so a bar 100 high gets 150.
    int innerWidth = innerBounds.width - (getMarginX() * 2);
    int innerHeight = innerBounds.height - (getGap() * 2);
    int totalHeight = getContentHeight() - (getGap() * 2);
    if (model.getRowCount() > 0) {
      totalHeight -= getGap()
          * (model.getRowCount() - 1);
      innerHeight -= getGap()
          * (model.getRowCount() - 1);
    }

    for (int i = 0; i < items.size(); i++) {
      LayoutItem item = (LayoutItem) items.get(i);

      if (item instanceof WeightedBar) {
        innerBounds.height = (int) (((double) innerHeight) * (((double) item
            .getItemHeight()) / ((double) totalHeight)));
      } else {
        innerBounds.height = getGap();
      }
      // place y to be pushed up for each one
      innerBounds.y -= innerBounds.height;
      innerBounds.x = x;

      item.layout(innerBounds, innerWidth);
    }
  }

  /**
   * Shows the given links, deferred while canvas activities are running
   */
  public void refresh(List nodes) {
    // While animations run, the links are handled later on the Swing event thread.
    if (canvas != null && canvas.getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
    {
      // animations haven't ended yet
      SwingUtilities.invokeLater(new RefreshTask(
          this, nodes));
    } else {
      refreshNow(nodes);
    }
  }

  /**
   * This is the actual refresh we like to perform
   * 
   * @param nodes
   *          List
   */
  private void refreshNow(List nodes) {
    // shows all relevant links
    for (int i = 0; nodes != null
        && i < nodes.size(); i++)
    {
      LinkItem link = (LinkItem) nodes.get(i);
      // Links without a painter are skipped.
      if (link != null && link.painter != null) {
        link.painter.update();
      }
    }
  }

  /**
   * This method returns the focused LayerNode whose children this layout
   * shows. This method returns null if no focused item is initialized
   * 
   * @return LayerNode
   */
  public LayerNode getFocus() {
    return focus;
  }

  public Dimension getPreferredSize() {
    return new Dimension(getContentWidth(), getContentHeight());
  }

  public int getContentWidth() {

    int width = 0;
    int maxwidth = 0;

    for (int i = 0; i < items.size(); i++) {
      width = ((LayoutItem) items.get(i)).getItemWidth();
      if (width > maxwidth) {
        maxwidth = width;
      }
    }
    // Widest item; 0 with no items.
    return maxwidth;

  }

  /**
   * Sum of item heights; gaps are not included.
   */
  public int getContentHeight() {
    int height = 0;
    if (items.size() > 0) {
      for (int i = 0; i < items.size(); i++) {
        height += ((LayoutItem) items.get(i)).getItemHeight();
      }
      return height;
    } else {
      return 0;
    }
  }

  /**
   * With keepSelection the gap is 13 (3 compact), otherwise 20 (10 compact).
   */
  public int getGap() {
    if (selection.keepSelection) {
      return getSpacingY() - 2;
    } else {
      return getSpacingY();
    }
  }

  /**
   * With keepSelection the margin is 3, otherwise 10.
   */
  public int getMarginX() {
    if (selection.keepSelection) {
      return getSpacingX() - 2;
    } else {
      return getSpacingX();
    }
  }

  public int getSpacingX() {
    if (selection.keepSelection) {
      return 5;
    } else {
      return 10;
    }
  }

  public int getSpacingY() {
    if (selection.keepSelection) {
      // Reads selection.model, so a model must be set before layout.
      return !selection.model.isCompact()
          ? 15
          : 5;
    } else {
      return !selection.model.isCompact()
          ? 20
          : 10;
    }
  }

}
