/*
 * Tests for the layering diagrams. Each test builds diagrams with SampleModel.diagram, which makes
 * one single-cell row per layer, from the top. The tests then check the diagrams through the
 * system's XML form, the calculator that finds violations, the undo stack, and the pattern and
 * override rules. The violation checks rely on SampleModel, where db.Repo uses ui.View three
 * times, so a diagram with UI above DB has exactly one violation, of weight 3.
 */
package com.miretra.foundation.layering;

import static org.junit.jupiter.api.Assertions.*;

import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.hiView.nodes.OrderedNode;
import com.miretra.foundation.layering.commands.SetDiagramNameCommand;
import com.miretra.foundation.layering.runtime.PhysicalLayeringSystem;
import com.miretra.util.errors.PatternException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LayeringSystemTest {

	/**
	 * Both sides of the round-trip comparison use this outputter, so any difference in the strings
	 * comes from the elements themselves.
	 */
	private static final XMLOutputter OUT = new XMLOutputter();

	/**
	 * Returns the only cell of a top-level row, since SampleModel.diagram puts one cell in each
	 * row; row 0 is the top layer.
	 */
	static CodeCell cell(LayeringModel m, int row) {
		return m.getRow(row).getCell(0);
	}

	@Test
	void diagramSavedAndLoadedIsTheSame(@TempDir File dir) throws Exception {
		LayeringSystem sys = new LayeringSystem('.');
		LayeringModel m = SampleModel.diagram(sys, "Layers", "UI=ui", "DB=db, lib.*");
		m.setDescription("ui over db");
		m.setStrict(true);
		m.getRootCell().setExcludes("test.*");
		// A cell nested in UI's child grid, so the override below points across grid levels and
		// the reader must restore a link to a cell below the top grid.
		CodeCell inner = cell(m, 0).getContents().appendRow().appendCell();
		inner.setTitle("View");
		inner.setPattern("ui.View");
		// The override sits on DB and targets the nested View cell; its allowed flag is set
		// directly on the object addOverride returns.
		cell(m, 1).addOverride(inner).allowed = true;
		// A second diagram that is not enforced, so the diagram count and the enforce flag of each
		// diagram can be checked after loading.
		SampleModel.diagram(sys, "Draft", "A=a").setEnforce(false);

		File arch = new File(dir, "arch.hpx");
		// The file is written straight from toElement, so only the reading side is exercised.
		Files.writeString(arch.toPath(), OUT.outputString(sys.toElement()));
		LayeringSystem loaded = LayeringSystem.read(arch);

		// Comparing the two serialized strings checks every attribute at once; the assertions
		// after it pin single values.
		assertEquals(OUT.outputString(sys.toElement()), OUT.outputString(loaded.toElement()));
		LayeringModel l = loaded.getLayeringModel(0);
		assertEquals(2, loaded.getLayeringModelCount());
		assertEquals("ui over db", l.getDescription());
		assertTrue(l.isStrict() && l.isEnforce() && !loaded.getLayeringModel(1).isEnforce());
		assertEquals("db, lib.*", cell(l, 1).getPattern().getText());
		// The test treats a null link from DB to the nested cell as an override lost on reading.
		Override o = cell(l, 1).getLinkTo(cell(l, 0).getChildGrid().getRow(0).getCell(0));
		assertTrue(o != null && o.isAllowed(), "the override survives the round trip");
	}

	@Test
	void malformedDiagramFileGivesItsMessage(@TempDir File dir) throws Exception {
		File bad = new File(dir, "arch.hpx");
		// The grid element is never closed, so the XML cannot be parsed; the message must name the
		// file and say it is not well formed.
		Files.writeString(bad.toPath(), "<layering><grid name=\"x\"></layering>");
		IOException e = assertThrows(IOException.class, () -> LayeringSystem.read(bad));
		assertTrue(e.getMessage().contains(bad.getPath()) && e.getMessage().contains("not well formed"), e.getMessage());
	}

	@Test
	void violationsFoundAndAllowingOverrideRemovesThem() {
		SampleModel s = new SampleModel();
		LayeringSystem sys = new LayeringSystem('.');
		LayeringModel m = SampleModel.diagram(sys, "Layers", "UI=ui", "DB=db");
		// In Draft, DB sits above UI, so View's two uses of Repo would break it; passing true
		// skips this unenforced diagram, so only one diagram element comes back.
		SampleModel.diagram(sys, "Draft", "DB=db", "UI=ui").setEnforce(false);

		// as the architecture reports call it: only enforced diagrams
		Element result = new LayeringSystemCalculator(sys.toElement(), true).calculate(s.tree);
		assertEquals(1, result.getChildren("diagram").size());
		List<Element> vs = result.getChild("diagram").getChildren("violation");
		assertEquals(1, vs.size());
		// The single violation is Repo in DB using View in UI; its weight of 3 matches the three
		// uses SampleModel adds from Repo to View.
		assertEquals("db.Repo ui.View DB UI 3", String.join(" ", vs.get(0).getAttributeValue("from"),
				vs.get(0).getAttributeValue("to"), vs.get(0).getAttributeValue("from-cell"),
				vs.get(0).getAttributeValue("to-cell"), vs.get(0).getAttributeValue("weight")));

		// as the codemap collects offending items: through the diagram at runtime
		Map<Object, OrderedNode> items = new HashMap<>();
		// The runtime diagram puts each offending item into the map, keyed by the item node; Repo
		// is the only one, and its order is 3, the same as the violation weight.
		new PhysicalLayeringSystem(sys.toElement()).getLayeringNode(0).collectNodes(new HierarchyView(s.tree.getRoot()), items, null);
		assertEquals(1, items.size());
		assertEquals(3, items.get(s.repo).order);

		// The root cell's excludes take matching items out of the check; db.* removes Repo, the
		// only offender.
		m.getRootCell().setExcludes("db.*");
		assertTrue(new LayeringSystemCalculator(sys, true).calculate(s.tree).getChild("diagram").getChildren("violation").isEmpty(),
				"excluded items are not checked");
		// The excludes are cleared first, so the next empty result can only come from the
		// project-level excluded flag on the db package.
		m.getRootCell().clearExcludes();
		s.db.setExcluded(true);
		assertTrue(new LayeringSystemCalculator(sys, true).calculate(s.tree).getChild("diagram").getChildren("violation").isEmpty(),
				"nor are the items the project excludes");
		s.db.setExcluded(false);

		// Allowing DB to use UI turns Repo's upward use into a permitted one.
		cell(m, 1).addOverride(cell(m, 0)).allowed = true;
		// The calculator is built from the element after the override was added, so the override
		// must survive serialization; getViolations is empty as well after calculate.
		LayeringSystemCalculator calc = new LayeringSystemCalculator(sys.toElement(), true);
		assertTrue(calc.calculate(s.tree).getChild("diagram").getChildren("violation").isEmpty());
		assertTrue(calc.getViolations().isEmpty());
	}

	@Test
	void diagramEditIsUndoneAndRedone() {
		LayeringSystem sys = new LayeringSystem('.');
		LayeringModel m = SampleModel.diagram(sys, "Layers", "UI=ui");
		// The test treats a null result from execute as success; the command also leaves the model
		// undoable.
		assertNull(sys.execute(new SetDiagramNameCommand(m, "Renamed")));
		assertEquals("Renamed", m.getName());
		assertTrue(m.canUndo());
		// restore goes back to the state before the rename; the row count check guards against the
		// reload adding the grid a second time.
		m.restore();
		assertEquals("Layers", m.getName());
		assertEquals(1, m.getRowCount(), "the grid is not duplicated by the reload");
		// reloadState brings the renamed state back, acting as a redo here.
		m.reloadState();
		assertEquals("Renamed", m.getName());
	}

	@Test
	void patternsMatchByWildcardsAndSpecificity() throws Exception {
		// '*' is the wildcard character; com.*.ui matches any single middle part ending in ui, not
		// a name ending in db, and null never matches.
		PatternFilter f = new PatternFilter("com.*.ui", '*');
		assertTrue(f.hasWildcards() && f.matches("com.acme.ui"));
		assertFalse(f.matches("com.acme.db") || f.matches(null));
		assertFalse(new PatternFilter("com.ui", '*').hasWildcards());
		// isMoreSpecificThan is strict both ways: the three-part pattern beats com.*, com.* does
		// not beat it, and equal patterns do not beat each other.
		assertTrue(new PatternFilter("com.acme.*", '*').isMoreSpecificThan(new PatternFilter("com.*", '*')));
		assertFalse(new PatternFilter("com.*", '*').isMoreSpecificThan(new PatternFilter("com.acme.*", '*')));
		assertFalse(new PatternFilter("com.*", '*').isMoreSpecificThan(new PatternFilter("com.*", '*')));
		assertThrows(PatternException.class, () -> new PatternFilter("", '*'));

		// A text pattern is a comma-separated list, each part becoming a Segment; '*' matches
		// several name parts, so a.x.y matches, while '?' matches exactly one, so b.x matches and
		// b.x.y does not, and a.* needs at least one part after a.
		List<Segment> segs = new TextPattern("a.*, b.?").resolveSegments(new LayeringMap('.'));
		assertEquals(2, segs.size());
		assertTrue(segs.get(0).matches("a.x.y") && segs.get(1).matches("b.x"));
		assertFalse(segs.get(1).matches("b.x.y") || segs.get(0).matches("a"));
		// An empty part between two commas throws; the map argument is null here.
		assertThrows(PatternException.class, () -> new TextPattern("a,,b").resolveSegments(null));

		// an item goes to the cell that names it most specifically
		LayeringModel m = SampleModel.diagram(new LayeringSystem('.'), "D", "U=ui", "V=ui.View", "W=*");
		SampleModel s = new SampleModel();
		// View is named by U, V and the catch-all W, and the exact ui.View cell wins; Repo is
		// named only by W, so it falls there.
		assertSame(cell(m, 1), LayeringSystemCalculator.findCell(m.getCells(), LayeringSystemCalculator.names(s.view)));
		assertSame(cell(m, 2), LayeringSystemCalculator.findCell(m.getCells(), LayeringSystemCalculator.names(s.repo)));
	}

	@Test
	void layerRulesAndOverridePrecedence() {
		LayeringModel m = SampleModel.diagram(new LayeringSystem('.'), "D", "A=a", "B=b", "C=c");
		CodeCell a = cell(m, 0), b = cell(m, 1), c = cell(m, 2);
		// Without strict mode, a row may use any row below it, so A may use C two rows down, but C
		// may not use A.
		assertTrue(LayeringSystemCalculator.isAllowed(a, c));
		assertFalse(LayeringSystemCalculator.isAllowed(c, a));
		m.setStrict(true);
		assertFalse(LayeringSystemCalculator.isAllowed(a, c), "strict: only the next row");
		assertTrue(LayeringSystemCalculator.isAllowed(a, b));
		m.setStrict(false);
		// B sits directly below A, yet an illegal cell is forbidden as a target.
		b.setIllegal(true);
		assertFalse(LayeringSystemCalculator.isAllowed(a, b), "nobody may use an illegal cell");
		b.setIllegal(false);

		// the override nearest to the cells wins over one on an enclosing cell
		CodeCell a1 = a.getContents().appendRow().appendCell();
		// The override on C reaching A also covers a1, which lies inside A.
		c.addOverride(a).allowed = true;
		assertTrue(LayeringSystemCalculator.isAllowed(c, a1));
		// A second override aimed at a1 itself forbids it; being nearer, it wins for a1 only, so C
		// may still use A.
		c.addOverride(a1).allowed = false;
		assertFalse(LayeringSystemCalculator.isAllowed(c, a1));
		assertTrue(LayeringSystemCalculator.isAllowed(c, a));
		// a1 is made private and then set back to public, so its visibility does not affect later
		// checks.
		a1.setVisibility("private");
		assertFalse(LayeringSystemCalculator.isAllowed(a1, c), "a private cell uses nothing outside its parent");
		a1.setVisibility("public");

		// an override that says what the layering says anyway is redundant, within a grid or across grids
		LayeringModel r = SampleModel.diagram(new LayeringSystem('.'), "R", "A=a", "B=b");
		CodeCell ra = cell(r, 0), rb = cell(r, 1);
		CodeCell ra1 = ra.getContents().appendRow().appendCell(), rb1 = rb.getContents().appendRow().appendCell();
		ra.addOverride(rb).allowed = true;
		rb.addOverride(ra1).allowed = false;
		rb1.addOverride(ra1).allowed = true;
		List<Problem> problems = new ArrayList<>();
		// The first call reports the two redundant overrides; after the call with false they are
		// gone from the cells, and only the one that changes the outcome remains.
		OverrideChecker.checkModel(r, true, problems);
		assertEquals(2, problems.size());
		OverrideChecker.checkModel(r, false, problems);
		assertNull(ra.getLinkTo(rb));
		assertNull(rb.getLinkTo(ra1));
		assertNotNull(rb1.getLinkTo(ra1), "an override that allows what the layering forbids stays");
	}
}
