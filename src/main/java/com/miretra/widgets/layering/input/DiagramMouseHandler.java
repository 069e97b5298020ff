/*
 * Turns Piccolo mouse input on the diagram canvas into selection, hover highlighting, drag-connect
 * and scrolling. Double clicks, clicks spaced 600–1500 ms apart, and mouse moves go to three
 * listeners through one static dispatcher, and those listeners call back into the view or into
 * selectAt. A press notifies the optional callback, submits a DragConnectActivity while
 * drag-connect is on, and then updates the selection; dragging does nothing. Hover picking also
 * auto-scrolls near the view edges, and the wheel scrolls only when the content does not fit; both
 * compare the camera's view bounds with the union of layer full bounds.
 */
package com.miretra.widgets.layering.input;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostUtils;
import com.miretra.widgets.DelayedDispatcher;
import com.miretra.widgets.DispatchListener;
import com.miretra.widgets.PressCallback;
import com.miretra.widgets.interaction.InteractionSupport;
import com.miretra.widgets.layering.prefs.DiagramPreferences;

import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class DiagramMouseHandler extends PDragSequenceEventHandler {

  /**
   * Static, so one dispatcher is shared by every DiagramMouseHandler instance.
   */
  protected static final DelayedDispatcher dispatcher =
      new DelayedDispatcher(100);

  /**
   * Receives double clicks and forwards them to the view's double-click handling.
   */
  protected final DispatchListener selectListener = new ItemSelectHandler(this);

  /**
   * Receives clicks that come 600 to 1500 ms after the previous click and forwards them to the
   * view's rename handling.
   */
  protected final DispatchListener toggleListener = new ItemToggleHandler(this);

  /**
   * Receives mouse moves and calls selectAt with the event's canvas position.
   */
  final DispatchListener hoverListener = new ItemHoverHandler(this);

  final DiagramView diagramView;

  /**
   * May be null; mousePressed checks it before calling it.
   */
  final PressCallback callback;

  public DiagramMouseHandler(DiagramView diagramView, InteractionSupport bus, PressCallback callback) {

    super();

    this.diagramView = diagramView;
    this.callback = callback;

    // Registers a plain AWT listener directly on the canvas, so that leaving the canvas clears the
    // selection and any drag-connect state.
    this.diagramView.view.addMouseListener(new CanvasExitListener(this, diagramView));

  }

  /**
   * Time of the last click in epoch milliseconds. It starts at 0, so the first click is always far
   * more than 1500 ms later and never toggles.
   */
  private long lastClickTime = 0;

  public void mouseClicked(PInputEvent e) {

    if (e.getClickCount() > 1) {

      // While any Piccolo activity is scheduled, a multi-click is ignored entirely. The return
      // also skips the toggle check and leaves lastClickTime unchanged.
      if (diagramView.view.getRoot().getActivityScheduler()
          .getActivitiesReference().size() > 0) {
        return;
      }

      dispatcher.dispatch(e, selectListener, true);
    }

    // a second click between 600 and 1500 ms after the previous one is dispatched separately
    if ((System.currentTimeMillis() - lastClickTime > 600 && System.currentTimeMillis()
        - lastClickTime < 1500)) {
      dispatcher.dispatch(e, toggleListener, true);
    }

    // Updated on every click that gets this far, so the window is measured from the previous
    // click. For example, clicks at 10 000 and 10 800 ms toggle, but a third click at 11 000 ms
    // does not, because the gap is only 200 ms.
    lastClickTime = System.currentTimeMillis();

  }

  @Override
  public void mousePressed(PInputEvent e) {

    // Notified on every press, before any drag-connect or selection handling.
    if (callback != null) {
      callback.onPress();
    }

    if (diagramView.dragConnecting) {

      // The canvas position is truncated to int for picking. The activity captures the drag source
      // and target now, and executing it connects them and clears the drag state.
      diagramView.view.getLayeringModel().getRoot().submit(
          new DragConnectActivity(this, diagramView.view.getLayeringModel(), (int) e
              .getCanvasPosition().getX(), (int) e.getCanvasPosition().getY()));

    }

    handleSelection(e, true);

  }

  @Override
  public void mouseReleased(PInputEvent e) {
  }

  /**
   * Acts only when expand is true. Attached items go to the view's attachedItemSelector, with Ctrl
   * (or Cmd on macOS) as the second argument. Other items change the selection only on a
   * single-click press. A press on empty canvas clears the selection unless Shift or Ctrl is held.
   */
  protected void handleSelection(PInputEvent e, boolean expand) {

    if (expand) {

      DiagramItem it = diagramView.pickItem(e.getCanvasPosition());

      if (it instanceof AttachedItem && diagramView.attachedItemSelector != null) {

        diagramView.attachedItemSelector.select((AttachedItem) it, e.isControlDown()
            || HostUtils.getInstance().isMACosx() && e.isMetaDown());

      } else {

        if (it != null) {

          if (e.getClickCount() == 1) {

            // an already selected item is left alone unless the toggle modifier is held
            if (it.isSelected()
                && (HostUtils.getInstance().isMACosx() || !e.isControlDown())
                && (!HostUtils.getInstance().isMACosx() || !e.isMetaDown())) {
              return;
            }

            // False only when the platform toggle modifier (Ctrl elsewhere, Cmd on macOS) is held
            // over an item that is already selected. Selected items without that modifier have
            // already returned above.
            boolean itemSelected =
                !(it.isSelected()
                    && ((!HostUtils.getInstance().isMACosx() && e.isControlDown())
                        || (HostUtils.getInstance().isMACosx() && e.isMetaDown())));

            // True for a plain click. Shift, the platform toggle modifier, or a button-3 press on
            // an already selected item makes it false; for example, a Shift+click gives false.
            boolean oldSelectionCanExist =
                !(e.isShiftDown()
                    || (!HostUtils.getInstance().isMACosx() && e.isControlDown())
                    || (HostUtils.getInstance().isMACosx() && e.isMetaDown()) || (it
                    .isSelected() && e.getButton() == MouseEvent.BUTTON3));

            // Dependency items on a plain click go through the array-based selectItems; every
            // other case goes through selectItem with the same flags.
            if (oldSelectionCanExist && it instanceof DependencyItem) {

              diagramView.selectItems(new DiagramItem[] { it }, itemSelected, oldSelectionCanExist, e
                  .isShiftDown(), true);

            } else {
              diagramView.selectItem(it, itemSelected, oldSelectionCanExist, e.isShiftDown(),
                  true);
            }

          }
        } else {
          // Tests Ctrl on every platform here, not the macOS Cmd test used for item clicks.
          if (!e.isShiftDown() && !e.isControlDown()) {

            // Deselect current selection
            diagramView.selectItem((DiagramItem) null, true, true, false, true);

          }
        }
      }
    }
  }

  /**
   * Drag-connect progress is followed by mouseMoved and completed by the next mousePressed, not
   * here.
   */
  public void mouseDragged(PInputEvent e) {
    // Overriding the default implementation to suppress the drag behaviour
  }

  public void mouseMoved(PInputEvent e) {

    // While any activity is scheduled, hover dispatch and the drag-point update below are both
    // skipped.
    if (diagramView.view.getRoot().getActivityScheduler().getActivitiesReference().size() > 0) {
      return;
    }

    dispatcher.dispatch(e, hoverListener, true);

    // Check if doing drag connect and if so update
    if (diagramView.dragConnecting) {
      // Moves the view's drag point to the pointer, and the repaint shows it at once.
      diagramView.setDragPoint(e.getCanvasPosition());
      diagramView.getDisplay().repaint();
    }
  }

  /**
   * Picks the item at p and updates the view. An attached item is highlighted together with its
   * owner, any other item becomes the single selection, and empty space clears the selection.
   * Auto-scroll runs in finally, so it happens even if picking or selecting throws. Returns the
   * picked item, or null.
   */
  public DiagramItem selectAt(Point2D p) {

    try {

      DiagramItem it = diagramView.pickItem(p);

      if (it != null) {

        if (it instanceof AttachedItem) {
          diagramView.updateHighlight(new DiagramItem[] { it,
              ((AttachedItem) it).getOwnerItem() });
        } else {
          if (it instanceof DependencyItem) {
            diagramView.selectSingle(it);
          } else {
            diagramView.selectSingle(it);
          }
        }

      } else {

        diagramView.selectSingle((DiagramItem) null);

      }

      return it;

    } finally {

      autoScroll(p);

    }

  }

  /* Bar to autoscrolling at 20 pixels */
  private final int PIXEL_BAR = 20;

  /**
   * Converts p to view coordinates and, when auto-scroll is enabled, pans at most once per call.
   * Checks run up, down, left, then right, and the first successful scroll returns. Each step
   * equals the pointer's distance from that edge. For example, view y=100 and pointer y=112 gives
   * 12 < 20, so scroll = 100−112 = −12 and the view moves up 12. A pointer exactly on the edge
   * gives 0 and no scroll.
   */
  private void autoScroll(Point2D p) {

    /*
     * Scroll with view following mouse.
     */
    Point2D p2 = diagramView.view.getCamera().localToView((Point2D) p.clone());

    if (p2 != null && DiagramPreferences.isAutoScrollEnabled()) {

      PBounds f = diagramView.view.getCamera().getUnionOfLayerFullBounds();
      PBounds v = diagramView.view.getCamera().getViewBounds();

      // Scroll up
      if (v.y > f.y) {
        double scroll = 0;
        if (p2.getY() - v.y < PIXEL_BAR) {
          scroll = v.y - p2.getY();
        }
        if (scroll < 0) {
          if (scrollVertically((int) scroll)) {
            return;
          }
        }
      }
      // scroll down
      if (v.y + v.height < f.y + f.height) {
        double scroll = 0;
        if (v.y + v.height - p2.getY() < PIXEL_BAR) {
          scroll = v.y + v.height - p2.getY();
        }
        if (scroll > 0) {
          if (scrollVertically((int) scroll)) {
            return;
          }
        }
      }
      // scroll left
      if (v.x > f.x) {
        double scroll = 0;
        if (p2.getX() - v.x < PIXEL_BAR) {
          scroll = v.x - p2.getX();
        }
        if (scroll < 0 && v.x + scroll >= f.x) {
          if (scrollHorizontally((int) scroll)) {
            return;
          }
        }
      }
      // scroll right
      if (v.x + v.width < f.x + f.width) {
        double scroll = 0;
        if (v.x + v.width - p2.getX() < PIXEL_BAR) {
          scroll = v.x + v.width - p2.getX();
        }
        if (scroll > 0 && v.x + scroll <= f.x + f.width) {
          if (scrollHorizontally((int) scroll)) {
            return;
          }
        }
      }

    }

  }

  /**
   * Scrolls only when the content is larger than the view in at least one dimension; Shift turns
   * wheel motion horizontal. A step of 30 per wheel notch is tried first. If that step would pass
   * the content edge, a step of the raw rotation is tried instead.
   */
  public void mouseWheelRotated(PInputEvent e) {

    if (!fitsInView()) {

      if (e.isShiftDown()) {
        if (!scrollHorizontally(e.getWheelRotation() * 30)) {
          scrollHorizontally(e.getWheelRotation());
        }
      } else {
        if (!scrollVertically(e.getWheelRotation() * 30)) {
          scrollVertically(e.getWheelRotation());
        }
      }

    }
  }

  /**
   * Pans the camera by dy view units with a zero-duration animation when canScrollVertically
   * allows it. Returns whether the view moved, which autoScroll uses to stop and mouseWheelRotated
   * uses to fall back.
   */
  public boolean scrollVertically(int dy) {

    if (canScrollVertically(dy)) {
      PBounds viewBounds = diagramView.view.getCamera().getViewBounds();
      viewBounds.y += dy;
      HeadwayLogger.debug("LWMouseAdapter1:getCamera().animateViewToPanToBounds(newBounds, 0);");
      diagramView.view.getCamera().animateViewToPanToBounds(viewBounds, 0);

      return true;

    } else {

      return false;

    }

  }

  public boolean scrollHorizontally(int dx) {

    if (canScrollHorizontally(dx)) {
      PBounds viewBounds = diagramView.view.getCamera().getViewBounds();
      viewBounds.x += dx;
      HeadwayLogger.debug("LWMouseAdapter2:getCamera().animateViewToPanToBounds(newBounds, 0);");
      diagramView.view.getCamera().animateViewToPanToBounds(viewBounds, 0);

      return true;

    } else {

      return false;

    }

  }

  /**
   * True when the full layer bounds fit within the current view in both width and height.
   */
  boolean fitsInView() {

    PBounds f = diagramView.view.getCamera().getUnionOfLayerFullBounds();
    PBounds v = diagramView.view.getCamera().getViewBounds();

    return f.getHeight() <= v.getHeight() && f.getWidth() <= v.getWidth();

  }

  /**
   * Allows a step only if the view stays inside the full layer bounds. Upward needs v.y+dy ≥ f.y;
   * downward needs the view's bottom plus dy ≤ f's bottom; a dy of 0 returns false. For example,
   * f.y=0, v.y=5 and dy=−30 is refused, so the wheel falls back to −1, which is allowed.
   */
  private boolean canScrollVertically(int dy) {

    PBounds f = diagramView.view.getCamera().getUnionOfLayerFullBounds();
    PBounds v = diagramView.view.getCamera().getViewBounds();

    if (dy < 0) {
      if (v.y + dy < f.y) {
        return false;
      } else {
        return true;
      }
    } else if (dy > 0) {
      if (v.y + v.height + dy > f.y + f.height) {
        return false;
      } else {
        return true;
      }
    }

    return false;

  }

  /**
   * Applies the same rule as canScrollVertically, using x and width.
   */
  private boolean canScrollHorizontally(int dx) {

    PBounds f = diagramView.view.getCamera().getUnionOfLayerFullBounds();
    PBounds v = diagramView.view.getCamera().getViewBounds();

    if (dx < 0) {
      if (v.x + dx < f.x) {
        return false;
      } else {
        return true;
      }
    } else if (dx > 0) {
      if (v.x + v.width + dx > f.x + f.width) {
        return false;
      } else {
        return true;
      }
    }

    return false;

  }

}
