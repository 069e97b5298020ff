/*
 * Drives the codemap issue tables inside a real window, on the Swing event thread. Each test fills
 * a table from BuildResults parsed from JSON and reads what the renderer would draw in chosen
 * cells. It then checks the summary message, including the change against the previous build.
 * CouplingTableWidget lists coupling issues and ContainmentTableWidget lists fat and illegal
 * containers. Both share the icon map and report selecting and opening an issue to a listener that
 * records each event.
 */
package com.miretra.widgets.codemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The codemap's issue tables in a window (needs a display, e.g. xvfb-run), fed the build results of
 * a sample model: a tangle in package com.acme, a violation by class com.acme.ui.View and a fat
 * package com.acme.core.
 */
class CouplingTableWidgetTest {

	/**
	 * Blank icons under the keys the widgets look up; the tests compare icons by identity to see
	 * which key a cell used.
	 */
	private final HashMap<String, Icon> icons = new HashMap<>();
	private final List<String> heard = new ArrayList<>();
	/**
	 * Records selection and opening as text, so the test can check the events and their order.
	 */
	private final CodemapTableListener listener = new CodemapTableListener() {
		public void fetchBuildResult(boolean tangles, boolean violations, boolean fat, boolean complexity, boolean full) {
		}

		public void issueSelected(BuildIssue issue) {
			heard.add("selected " + (issue == null ? null : issue.getName()));
		}

		public void issueOpened(BuildIssue issue) {
			heard.add("opened " + issue.getName());
		}
	};

	CouplingTableWidgetTest() {
		for (String k : new String[] { CouplingTableWidget.CLASS_IMAGE, CouplingTableWidget.PACKAGE_IMAGE,
				CouplingTableWidget.XSWORSE_IMAGE, CouplingTableWidget.XSNEW_IMAGE })
			icons.put(k, new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)));
	}

	/**
	 * Builds one issue in the JSON form BuildResult reads; uid and name are both the item name,
	 * and measureDelta is left out when delta is null.
	 */
	private static String issue(String type, String name, String itemType, int measure, Integer delta) {
		return "{\"uid\":\"" + name + "\",\"issueType\":\"" + type + "\",\"name\":\"" + name + "\",\"type\":\"" + itemType
				+ "\",\"measure\":" + measure + (delta == null ? "" : ",\"measureDelta\":" + delta) + "}";
	}

	/**
	 * fatPercent becomes complexityPercentage, the share of the codebase the containment table
	 * reports.
	 */
	private static BuildResult result(boolean firstRun, double fatPercent, String... issues) {
		return BuildResult.buildFromJson("{\"bid\":1,\"firstRun\":" + firstRun + ",\"complexityPercentage\":" + fatPercent
				+ ",\"issues\":[" + String.join(",", issues) + "]}");
	}

	private static void show(CouplingTableWidget w) {
		JFrame f = new JFrame("issues");
		f.setContentPane(w);
		f.setSize(500, 200);
		f.setVisible(true);
	}

	/** The text and icon the table draws in a cell */
	private static JLabel cell(CouplingTableWidget w, int row, int col) {
		return (JLabel) w.table.prepareRenderer(w.table.getCellRenderer(row, col), row, col);
	}

	@Test
	void showsTheTanglesAndViolationsOfABuild() throws Exception {
		// invokeAndWait runs the block on the event thread and waits for it, so a failed assertion
		// inside fails the test.
		SwingUtilities.invokeAndWait(() -> {
			CouplingTableWidget w = new CouplingTableWidget(null, icons, listener);
			show(w);
			assertEquals("Initializing ...", w.message.getText());
			w.setData(result(true, 0, issue("Tangle", "com.acme", "package", 3, null),
					issue("Fat", "com.acme.core", "package", 9, null), issue("Violation", "com.acme.ui.View", "class", 5, null)));
			// The Fat issue is not listed; the rows are sorted by measure, Violation 5 before
			// Tangle 3, and the total is 5 + 3 = 8.
			assertEquals(2, w.table.getRowCount(), "only tangles, violations and Nd are listed");
			assertEquals("Violation (5)", cell(w, 0, 0).getText(), "largest first");
			assertEquals("com.acme.ui.View", cell(w, 0, 1).getText());
			assertSame(icons.get(CouplingTableWidget.CLASS_IMAGE), cell(w, 0, 1).getIcon());
			assertEquals("Tangle (3)", cell(w, 1, 0).getText());
			assertSame(icons.get(CouplingTableWidget.PACKAGE_IMAGE), cell(w, 1, 1).getIcon());
			assertEquals("Total violations: 8", w.message.getText(), "the sum of the measures");

			// Selecting row 1 reports the tangle; a click with count 2 on row 0's name cell then
			// opens the violation.
			w.table.setRowSelectionInterval(1, 1);
			Rectangle r = w.table.getCellRect(0, 1, true);
			w.table.dispatchEvent(new MouseEvent(w.table, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 4, r.y + 4, 2, false,
					MouseEvent.BUTTON1));
			assertEquals(List.of("selected com.acme", "opened com.acme.ui.View"), heard);

			// the next build: the tangle got smaller, a new Nd issue; the total shows its change
			w.setData(result(false, 0, issue("Tangle", "com.acme", "package", 2, -1), issue("Nd", "com.acme.db", "package", 1, null)));
			assertEquals("Tangle (2)", cell(w, 0, 0).getText());
			assertEquals("Total violations: 3 (-5)", w.message.getText());
			w.setData(result(false, 0, issue("Tangle", "com.acme", "package", 7, 5)));
			assertEquals("Total violations: 7 (+4)", w.message.getText());

			// A result made from an id and a message shows that message and empties the table.
			w.setData(new BuildResult(2, "Build failed: no model"));
			assertEquals("Build failed: no model", w.message.getText());
			assertEquals(0, w.table.getRowCount());
			SwingUtilities.getWindowAncestor(w).dispose();
		});
	}

	@Test
	void containmentTableShowsFatItemsAndTheirChange() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ContainmentTableWidget w = new ContainmentTableWidget(null, icons, listener);
			show(w);
			// 12.6 is shown as 12%, and on the first build its change, +12, is counted as if the
			// previous share were 0; the tangle is not listed.
			w.setData(result(true, 12.6, issue("Fat", "com.acme.core", "package", 9, null),
					issue("Tangle", "com.acme", "package", 3, null), issue("Illegal", "com.acme.ui", "package", 4, 2)));
			assertEquals(2, w.table.getRowCount(), "only fat and illegal containers are listed");
			// Rows are sorted by the measure in column 3, so the fat package (9) comes before the
			// illegal one (4).
			assertEquals("9", cell(w, 0, 3).getText(), "largest first");
			assertEquals("com.acme.core", cell(w, 0, 1).getText());
			assertEquals("", cell(w, 0, 0).getText(), "the change column shows only an icon");
			// The change column shows no icon for an item with no delta on a first build and the
			// worse icon for an item whose delta is positive (+2).
			assertNull(cell(w, 0, 0).getIcon(), "a first build has no new items");
			assertSame(icons.get(CouplingTableWidget.XSWORSE_IMAGE), cell(w, 1, 0).getIcon());
			assertEquals("Total: 12% (+12) of the codebase is in a Fat container", w.message.getText());

			w.setData(result(false, 10, issue("Fat", "com.acme.web", "package", 6, null)));
			// On a later build, an item with no delta gets the new icon; the share falls from 12
			// to 10, a change of -2.
			assertSame(icons.get(CouplingTableWidget.XSNEW_IMAGE), cell(w, 0, 0).getIcon());
			assertEquals("Total: 10% (-2) of the codebase is in a Fat container", w.message.getText());
			SwingUtilities.getWindowAncestor(w).dispose();
		});
	}
}
