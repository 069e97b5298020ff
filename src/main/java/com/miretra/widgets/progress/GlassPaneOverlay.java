package com.miretra.widgets.progress;

import com.miretra.widgets.EventThread;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * <p>Blocks user interaction with a root pane container by installing a glass
 * pane that shows a wait cursor. Mouse events over registered pass-through
 * components are forwarded to them.</p>
 */
public class GlassPaneOverlay implements Activatable {

	private final RootPaneContainer container;
	final Component target;
	final BlockingGlassPane glassPane;

	private final List passThroughComponents = new ArrayList();

	private final JMenuBar menuBar;

	/**
	 * <p>Installs the overlay as the glass pane of the given container.</p>
	 */
	public GlassPaneOverlay(RootPaneContainer container) {
		this(container, null);
	}

	/**
	 * The menu bar argument is ignored; the bar is read from the container when it is a JFrame.
	 */
	private GlassPaneOverlay(RootPaneContainer container, JMenuBar menuBar) {

		this.container = container;
		this.target = (Component) container;

		// Captured once, so a menu bar set on the frame later is not used for hit testing.
		this.menuBar = container instanceof JFrame ? ((JFrame) container).getJMenuBar() : null;

		this.glassPane = new BlockingGlassPane(this);
		this.glassPane.addMouseListener(new GlassPaneMouseHandler(this));
		this.glassPane.addMouseMotionListener(new GlassPaneMotionHandler(this));

		glassPane.addKeyListener(new GlassPaneKeyHandler(this));

		// Replaces any glass pane the container had; only one overlay per container takes effect.
		container.setGlassPane(glassPane);

	}

	public void addPassThroughComponent(JComponent comp) {

		passThroughComponents.add(comp);

	}

	/**
	 * <p>Same as {@link #setBlocked(boolean, boolean)} with <code>true</code>
	 * as second argument.</p>
	 */
	@Override
	public void setActive(boolean active) {
		setBlocked(active, true);
	}

	public void setBlocked(final boolean blocked, final boolean unsafeUnShowDialog) {

		Runnable runnable = new Runnable() {
			public void run() {
				updateCursors(blocked, unsafeUnShowDialog);
			}
		};

		EventThread.invoke(runnable);

	}

	/**
	 * Runs on the event thread via setBlocked, since it touches Swing components.
	 */
	final void updateCursors(boolean blocked, boolean unsafeUnShowDialog) {

		if (blocked) {

			// The container also gets the wait cursor so the pointer shows busy even outside the
			// glass pane's bounds.
			target.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			glassPane.setVisible(true);

			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Focus moves to the glass pane so key events go to its key handler instead of the
			// components below.
			glassPane.requestFocus();

		} else {

			// Cursor is reset before hiding, then focus is returned to the container.
			glassPane.setCursor(Cursor.getDefaultCursor());
			glassPane.setVisible(false);
			target.setCursor(Cursor.getDefaultCursor());

			target.requestFocus();

		}

	}

	/**
	 * Returns true only when the event hit a registered pass-through component that is enabled; a
	 * point over no component gives false.
	 */
	synchronized boolean forwardMouseEvent(MouseEvent mouseEvent) {

		boolean success = false;

		boolean overMenu = false;

		Point glassPanePoint = mouseEvent.getPoint();

		Object result = null;

		Container contentPane = container.getContentPane();

		// Content pane coordinates decide whether the point lies above the content pane, i.e. a
		// negative y.
		Point containerPoint = SwingUtilities.convertPoint(glassPane, glassPanePoint, container.getContentPane());
		int eventID = mouseEvent.getID();

		// a point above the content pane lies over the menu bar, if there is one

		if (containerPoint.y < 0) {

			if (menuBar != null) {

				// inspect menu bar

				overMenu = true;

				contentPane = menuBar;

				containerPoint = SwingUtilities.convertPoint(glassPane, glassPanePoint, menuBar);
			}

		}

		Component componentResult = SwingUtilities.getDeepestComponentAt(
			contentPane,
			containerPoint.x,
			containerPoint.y);

		if (componentResult == null) {

			return false;
		}

		boolean passThroughHit = false;

		// The loop condition stops at once when over the menu, so menu items are never treated as
		// pass-through.
		DO_LOOP:
			for (Iterator i = passThroughComponents.iterator(); i.hasNext() && !overMenu;) {

				// Matches only the deepest component itself; a child inside a registered component
				// does not count as a hit.
				if (componentResult.equals((JComponent) i.next())) {

					// pass-through components are only looked up outside the menu bar

					passThroughHit = true;

					break DO_LOOP;

				}
			}

		if (passThroughHit) {

			// Re-dispatch the MouseEvent.

			Point componentPoint = SwingUtilities.convertPoint(glassPane, glassPanePoint, componentResult);

			// A new event is built with the target as source and coordinates converted to its
			// space, since the original event belongs to the glass pane.
			componentResult.dispatchEvent(new MouseEvent(
				componentResult,
				eventID,
				mouseEvent.getWhen(),
				mouseEvent.getModifiers(),
				componentPoint.x,
				componentPoint.y,
				mouseEvent.getClickCount(),
				mouseEvent.isPopupTrigger()));

			// The event is dispatched even to a disabled component, but only an enabled one counts
			// as success.
			if (componentResult.isEnabled()) {

				success = true;

			}

		}

		return success;
	}

}
