/*
 * Builds a small layering model, shows it in a DiagramCanvas inside a JFrame, and drives the
 * canvas with hand-made MouseEvents sent on the event thread. Helpers find a cell's node through
 * canvas.selection and convert its global bounds to canvas pixels through the camera, so every
 * point follows the current layout. The tests then read the results back from the CodeCell objects
 * and from a link count summed over all cells. Each test gets a fresh model and window, which are
 * disposed afterwards.
 */
package com.miretra.widgets.layering.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringMap;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.DiagramModel;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The layering diagram editor in a window (needs a display, e.g. xvfb-run): a diagram with rows
 * ui|web, core (expanded: api over impl) and util, where web may use ui. Mouse input is posted to
 * the canvas as AWT events, as the mouse would send it.
 */
class DiagramCanvasTest {

	private LayeringModel m;
	private CodeCell ui, web, core, api, impl, util;
	private DiagramCanvas canvas;
	private JFrame frame;

	@BeforeEach
	void show() throws Exception {
		// Resulting structure: the top row holds ui then web, the middle row holds core, and
		// core's own container holds two rows (api, then impl); the last row holds util.
		m = new LayeringModel(new LayeringMap('.'));
		m.setName("Sample");
		Row top = m.appendRow();
		ui = cell(top.appendCell(), "ui");
		web = cell(top.appendCell(), "web");
		core = cell(m.appendRow().appendCell(), "core");
		api = cell(core.getContainer().appendRow().appendCell(), "api");
		impl = cell(core.getContainer().appendRow().appendCell(), "impl");
		// Expanded after its nested rows exist, so api and impl get nodes of their own inside
		// core; the collapse test relies on this starting state.
		core.setExpanded(true);
		util = cell(m.appendRow().appendCell(), "util");
		web.addOverride(ui);
		// Components are created and shown on the event thread; Robot.waitForIdle then lets the
		// queue drain so the canvas is laid out before the tests read bounds.
		SwingUtilities.invokeAndWait(() -> {
			canvas = new DiagramCanvas(new DiagramModel(m, false));
			frame = new JFrame("diagram");
			frame.getContentPane().add(canvas);
			frame.setSize(600, 450);
			frame.setVisible(true);
		});
		new Robot().waitForIdle();
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	private static CodeCell cell(CodeCell c, String name) {
		c.setTitle(name);
		c.setPattern("com.acme." + name + ".*");
		return c;
	}

	/**
	 * Returns the callable's result to the test thread; a checked exception thrown there is kept
	 * in the array and rethrown here, because the Runnable given to invokeAndWait cannot throw it.
	 */
	private <T> T onEdt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		Exception[] e = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception x) {
				e[0] = x;
			}
		});
		if (e[0] != null)
			throw e[0];
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	/** The canvas point of the cell's title (the header of an expanded cell), or of its expand/collapse box */
	private Point at(CodeCell c, boolean box) throws Exception {
		return onEdt(() -> {
			LayerNode n = (LayerNode) canvas.selection.findItemForModel(c);
			// A box uses the bounds of the node's event field and takes their centre; a title
			// takes the horizontal centre 7 units below the node's top edge, so it stays in the
			// header even when an expanded cell's bounds also cover its nested rows.
			Rectangle2D b = (box ? n.event : n).getGlobalBounds();
			Point2D p = canvas.getCamera().viewToLocal(new Point2D.Double(b.getCenterX(), box ? b.getCenterY() : b.getMinY() + 7));
			return new Point((int) p.getX(), (int) p.getY());
		});
	}

	private void mouse(int id, Point p, int mods, int clicks) throws Exception {
		// Events go straight to dispatchEvent on the event thread; drags carry NOBUTTON and show
		// the held button only through the modifiers passed in.
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), mods,
				p.x, p.y, clicks, false, id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1)));
	}

	private void drag(Point from, Point to) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_DOWN_MASK, 1);
		// Four moves at quarter steps with integer division: from (100,40) to (300,240) they land
		// at (150,90), (200,140), (250,190) and (300,240), so the last move ends at the release
		// point.
		for (int i = 1; i <= 4; i++)
			mouse(MouseEvent.MOUSE_DRAGGED, new Point(from.x + (to.x - from.x) * i / 4, from.y + (to.y - from.y) * i / 4),
					InputEvent.BUTTON1_DOWN_MASK, 0);
		// Checked before the release, because the release ends the connecting state, which the
		// first drag test checks afterwards.
		assertTrue(canvas.selection.dragConnecting, "dragging from a cell connects");
		mouse(MouseEvent.MOUSE_RELEASED, to, 0, 1);
	}

	private int links() {
		int n = 0;
		// Total of countLinkedCells over getCells(true); comparing it before and after shows
		// whether exactly one link was added.
		for (Object c : m.getCells(true))
			n += ((CodeCell) c).countLinkedCells();
		return n;
	}

	@Test
	void showsTheRowsCellsAndOverridesOfTheDiagram() throws Exception {
		for (CodeCell c : new CodeCell[] { ui, web, core, api, impl, util })
			assertInstanceOf(CellNode.class, onEdt(() -> canvas.selection.findItemForModel(c)), c.getTitle());
		Point pu = at(ui, false), pw = at(web, false), pa = at(api, false), pi = at(impl, false),
				pt = at(util, false);
		assertTrue(new java.awt.Rectangle(canvas.getSize()).contains(pt), "the whole diagram is in view: " + pt);
		assertEquals(pu.y, pw.y, "ui and web share the top row");
		assertTrue(pu.x < pw.x);
		assertTrue(pu.y < pa.y && pa.y < pi.y && pi.y < pt.y, "rows from top to bottom, api over impl inside core");
		assertTrue(at(core, true).y < pa.y, "core's box is in its header");
		assertInstanceOf(LinkItem.class, onEdt(() -> canvas.selection.getItemFor(web.getLinkTo(ui))));
	}

	@Test
	void draggingFromOneCellToAnotherLinksThem() throws Exception {
		int before = links();
		drag(at(ui, false), at(util, false));
		assertNotNull(ui.getLinkTo(util));
		assertEquals(before + 1, links());
		assertInstanceOf(LinkItem.class, onEdt(() -> canvas.selection.getItemFor(ui.getLinkTo(util))), "the link is drawn");
		assertFalse(canvas.selection.dragConnecting);
		assertNull(canvas.selection.dragSource);

		// onto empty space, or from a cell into its own nested cell (refused by the model): no link
		drag(at(web, false), new Point(canvas.getWidth() - 3, canvas.getHeight() - 3));
		drag(at(core, false), at(api, false));
		assertEquals(before + 1, links());
		assertNull(core.getLinkTo(api));
		assertFalse(canvas.selection.dragConnecting, "a refused drag ends too");
	}

	@Test
	void doubleClickOnTheBoxCollapsesTheCell() throws Exception {
		Point box = at(core, true);
		// A full first click (press, release, click with count 1), then a second with count 2, in
		// the order AWT sends for a double click.
		mouse(MouseEvent.MOUSE_PRESSED, box, InputEvent.BUTTON1_DOWN_MASK, 1);
		mouse(MouseEvent.MOUSE_RELEASED, box, 0, 1);
		mouse(MouseEvent.MOUSE_CLICKED, box, 0, 1);
		mouse(MouseEvent.MOUSE_PRESSED, box, InputEvent.BUTTON1_DOWN_MASK, 2);
		mouse(MouseEvent.MOUSE_RELEASED, box, 0, 2);
		mouse(MouseEvent.MOUSE_CLICKED, box, 0, 2);
		// the double click reaches the diagram through a 100 ms dispatch timer
		for (long end = System.currentTimeMillis() + 5000; core.isExpanded() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		// If the 5 s poll ran out, core is still expanded and this assertion reports it.
		assertFalse(core.isExpanded());
		assertNull(onEdt(() -> canvas.selection.findItemForModel(api)), "nested cells are no longer shown");
		assertNotNull(onEdt(() -> canvas.selection.findItemForModel(core)));
	}

	@Test
	void propertiesEditTheDiagramAndTheSelectedCell() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DiagramPropertiesModel pm = new DiagramPropertiesModel(new JTable(), null);
			pm.loadDiagram(m);
			pm.loadCells(new LayeringItem[] { util });
			// Rows as this test uses them, with values in column 1: row 1 is the diagram name, row
			// 2 the locked flag, row 8 the selected cell's title and row 10 its pattern.
			assertEquals("Sample", pm.getValueAt(1, 1));
			assertEquals("util", pm.getValueAt(8, 1));
			pm.setValueAt("utilities", 8, 1);
			pm.setValueAt("Layers", 1, 1);
			assertFalse(pm.isCellEditable(10, 1), "a new diagram is locked: its patterns stay as they are");
			// Unlocking makes the pattern row editable; locking again afterwards leaves m locked,
			// as checked after the block.
			pm.setValueAt(Boolean.FALSE, 2, 1);
			assertTrue(pm.isCellEditable(10, 1), "pattern");
			pm.setValueAt("com.acme.util.**", 10, 1);
			pm.setValueAt(Boolean.TRUE, 2, 1);
			assertFalse(pm.isCellEditable(10, 1));
			// With two cells loaded, the title row is written, but neither cell's title changes.
			pm.loadCells(new LayeringItem[] { ui, web });
			pm.setValueAt("both", 8, 1);
		});
		assertEquals("utilities", util.getTitle());
		assertEquals("com.acme.util.**", util.getPattern().toString());
		assertEquals("Layers", m.getName());
		assertTrue(m.isLocked());
		assertEquals("ui", ui.getTitle(), "no cell is edited while several are selected");
		assertEquals("web", web.getTitle());
	}
}
