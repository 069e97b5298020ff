/*
 * Checks the default physical diagram a build makes when a project has none. A BreakoutBuilder
 * breaks the root of the sample tree out one level deep, and the resulting model is installed with
 * a LayeringInitCommand. buildIndexes then fills each cell with the graph nodes of the items it
 * holds. Finally the diagram is handed to a LayeringBuilder as its perspective, and the test reads
 * back one tree node per cell.
 */
package com.miretra.foundation.layering.runtime;

import static org.junit.jupiter.api.Assertions.*;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.BreakoutBuilder;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.SampleModel;
import com.miretra.foundation.layering.commands.LayeringInitCommand;
import com.miretra.seaview.ClientContext2;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PhysicalLayeringSystemTest {

	@Test
	void defaultStructureSpecIsBuiltAfterABuild() {
		SampleModel s = new SampleModel();
		// After Repo's only outgoing edge is removed, View uses Repo but nothing uses View, so ui
		// can sit above db with no cycle.
		s.repo.graphNode().getOutgoing().get(0).remove(); // now only ui uses db
		PhysicalLayeringSystem plsys = new PhysicalLayeringSystem('.');
		// The sample tree is the model whose items the diagram's cells are later filled with.
		plsys.setModel(null, s.tree);

		// as the build does when the project has no physical diagram yet
		BreakoutBuilder bb = new BreakoutBuilder(ClientContext2.getInstance());
		bb.setSingleNode(s.tree.getRoot());
		// Depth 1 gives one layer for each direct child of the root, here the ui and db packages.
		bb.setDepth(1);
		LayeringModel plModel = bb.buildDiagram(plsys);
		plModel.setName("Structure Spec");
		assertNull(plsys.execute(new LayeringInitCommand(plsys, plModel, true)));
		// Indexing after the init command is what places View and Repo in their cells.
		plsys.buildIndexes();

		assertEquals(1, plsys.getLayeringModelCount());
		LayeringNode n = plsys.getLayeringNode(0);
		assertEquals("Structure Spec", n.getName());
		assertEquals("Top-level breakout", n.getDescription());
		assertEquals(2, n.getRowCount(), "one row per layer, the user above what it uses");
		LayerRow ui = (LayerRow) n.getRow(0).getCell(0), db = (LayerRow) n.getRow(1).getCell(0);
		assertEquals("ui", ui.getPattern().getText());
		assertEquals("db", db.getPattern().getText());
		assertEquals(List.of(s.view.graphNode()), ui.getChildren());
		assertEquals(List.of(s.repo.graphNode()), db.getChildren());
		// A second buildIndexes must rebuild the cell contents rather than append to them.
		plsys.buildIndexes();
		assertEquals(1, ui.getChildren().size(), "indexing again does not add the items twice");

		// the server's view of the diagram: a cell per layer holding its items
		LayeringBuilder lb = new LayeringBuilder(s.tree, null, null, false);
		lb.setPerspective(n);
		List<String> cells = new ArrayList<>();
		for (CodeNode cell : lb.getModel().getRoot().getChildren())
			cells.add(cell.getChildren().toString());
		assertEquals(List.of("[ui.View]", "[db.Repo]"), cells);
	}
}
