/*
 * Tests PopupMenuBuilder on a JTable, on a JTree and on bare contributors. Right clicks are sent
 * as MOUSE_PRESSED events with the popup-trigger flag set. The menu that shows is then read from
 * MenuSelectionManager's selected path, not asked of the builder. Its Copy item is clicked and the
 * system clipboard read back, so the tests check both where the menu opens and what it copies.
 */
package com.miretra.widgets.popup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.miretra.widgets.menus.DefaultMenuProvider;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The right-click menus of the client's tables and trees (needs a display, e.g. xvfb-run): a
 * builder with the client's {@link DefaultMenuProvider}, attached as the client attaches it.
 */
class PopupMenuBuilderTest {

	private final JFrame frame = new JFrame("popup");

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Closes any popup still open, so its selection path cannot show up in the next test's
			// lookup.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			frame.dispose();
		});
	}

	private void show(Component c) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame.getContentPane().add(c);
			frame.setSize(300, 300);
			frame.setVisible(true);
		});
	}

	/** Presses a mouse button at the point; the menu shows after the press is handled */
	private JPopupMenu click(Component c, Point p, boolean right) throws Exception {
		// Only a right click sets the popup-trigger flag and BUTTON3; the press is fully handled
		// within this first invokeAndWait.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0,
				right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, right,
				right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
		JPopupMenu[] shown = new JPopupMenu[1];
		// A second pass on the event thread reads the first element of the selected path; the
		// result is null unless that element is a visible JPopupMenu.
		SwingUtilities.invokeAndWait(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			shown[0] = path.length > 0 && path[0] instanceof JPopupMenu && ((JPopupMenu) path[0]).isVisible()
					? (JPopupMenu) path[0] : null;
		});
		return shown[0];
	}

	private static void copy(JPopupMenu menu) throws Exception {
		// DefaultMenuProvider is expected to add exactly one item, Copy, which is clicked on the
		// event thread.
		assertEquals(1, menu.getComponentCount());
		JMenuItem copy = (JMenuItem) menu.getComponent(0);
		assertEquals("Copy", copy.getText());
		SwingUtilities.invokeAndWait(copy::doClick);
	}

	private static Object clipboard() throws Exception {
		// getData throws UnsupportedFlavorException when the clipboard holds no string.
		return Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@Test
	void rightClickOnATableCellOffersToCopyItsValue() throws Exception {
		JTable table = new JTable(new Object[][] { { "a.A", 3 }, { "a.b.B", 5 } }, new Object[] { "Item", "Uses" });
		PopupMenuBuilder popup = new PopupMenuBuilder();
		popup.add(new DefaultMenuProvider());
		popup.attachToTable(table);
		show(table);

		Rectangle cell = table.getCellRect(1, 0, true);
		assertNull(click(table, new Point(cell.x + 5, cell.y + 3), false), "a left click shows no menu");
		// The two rows take the top 2 × rowHeight pixels, and 40 more puts the point in the empty
		// area below them, e.g. y = 72 for 16-pixel rows.
		assertNull(click(table, new Point(5, table.getRowHeight() * 2 + 40), true), "nothing to copy below the rows");
		JPopupMenu menu = click(table, new Point(cell.x + 5, cell.y + 3), true);
		assertEquals(1, table.getSelectedRow(), "the clicked row is selected");
		// Exact match: the menu's top edge, measured from the table, equals the bottom edge of the
		// clicked cell.
		assertEquals(cell.y + cell.height, menu.getLocationOnScreen().y - table.getLocationOnScreen().y,
				"the menu opens below the clicked row");
		copy(menu);
		assertEquals("a.b.B", clipboard());

		// sorted by uses, most first: the clicked row is the one copied
		SwingUtilities.invokeAndWait(() -> {
			// Two toggles on column 1 sort ascending and then descending, so Uses reads 5 then 3
			// and view row 1 is the "a.A" row; clicking the same point must copy that one.
			table.setAutoCreateRowSorter(true);
			table.getRowSorter().toggleSortOrder(1);
			table.getRowSorter().toggleSortOrder(1);
		});
		copy(click(table, new Point(cell.x + 5, cell.y + 3), true));
		assertEquals("a.A", clipboard());
	}

	@Test
	void rightClickOnATreeNodeOffersToCopyIt() throws Exception {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("model");
		root.add(new DefaultMutableTreeNode("com.acme.ui"));
		JTree tree = new JTree(root);
		PopupMenuBuilder popup = new PopupMenuBuilder();
		popup.add(new DefaultMenuProvider());
		popup.attachToTree(tree);
		show(tree);

		assertNull(click(tree, new Point(250, 250), true), "no menu off the nodes");
		// Row 0 is the root "model" and row 1 its child "com.acme.ui".
		Rectangle row = tree.getRowBounds(1);
		JPopupMenu menu = click(tree, new Point(row.x + 5, row.y + 3), true);
		assertEquals(1, tree.getMinSelectionRow());
		assertEquals(row.y + row.height, menu.getLocationOnScreen().y - tree.getLocationOnScreen().y,
				"below the clicked node, though the look and feel's trees have no fixed row height");
		copy(menu);
		assertEquals("com.acme.ui", clipboard());
	}

	@Test
	void separatorsGoOnlyBetweenContributorsThatAddedItems() {
		PopupMenuBuilder b = new PopupMenuBuilder();
		// Contributors add two items, none, one and none; the expected list has a single
		// separator, between the first and third, and none at the end.
		b.add((menu, context) -> {
			menu.add("a1");
			menu.add("a2");
		});
		b.add((menu, context) -> {
		});
		b.add((menu, context) -> menu.add("c1"));
		b.add((menu, context) -> {
		});
		JLabel on = new JLabel();
		// A popup-trigger press at (1, 1) on a label that is never shown; buildMenu is called
		// directly, so no window is involved.
		JPopupMenu menu = b.buildMenu(b.createContext(new MouseEvent(on, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, true)));
		String[] items = new String[menu.getComponentCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = menu.getComponent(i) instanceof JSeparator ? "-" : ((JMenuItem) menu.getComponent(i)).getText();
		assertArrayEquals(new String[] { "a1", "a2", "-", "c1" }, items);
	}
}
