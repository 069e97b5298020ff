/*
 * JUnit tests for BuildDataFromDirectory. The first writes diagrams.xml, violations.xml,
 * actions.xml and offenders.xml into a temporary folder, then checks that each getter reads its
 * file back. The data comes from a computed layering result, a restructuring action and a literal
 * offender document. The second checks that a malformed file, missing files and a blank folder
 * path give empty lists.
 */
package com.miretra.assemblies.plugin;

import static org.junit.jupiter.api.Assertions.*;

import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.foundation.layering.LayeringSystemCalculator;
import com.miretra.foundation.layering.SampleModel;
import com.miretra.foundation.layering.runtime.api.IDiagram;
import com.miretra.foundation.layering.runtime.api.IViolation;
import com.miretra.foundation.restructuring.actions.Action;
import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.foundation.restructuring.api.IAction;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildDataFromDirectoryTest {

	/**
	 * Writes the element as a whole XML document into the named file, replacing any file already
	 * there.
	 */
	static void write(File dir, String name, Element root) throws Exception {
		Files.writeString(new File(dir, name).toPath(), new XMLOutputter().outputString(new Document(root)));
	}

	@Test
	void readsTheFilesTheOperationsWrite(@TempDir File dir) throws Exception {
		LayeringSystem sys = new LayeringSystem('.');
		SampleModel.diagram(sys, "Layers", "UI=ui", "DB=db");
		// Computes the result for a diagram with a UI layer and a DB layer over a sample model;
		// the assertions below expect one diagram holding one violation.
		Element result = new LayeringSystemCalculator(sys.toElement(), true).calculate(new SampleModel().tree);

		// as report-architecture writes diagrams.xml and violations.xml, check-actions actions.xml
		// and check-xs offenders.xml
		Element diagrams = new Element("diagrams"), violations = new Element("violations");
		for (Element d : result.getChildren("diagram")) {
			// Each diagram copy keeps only its violation count as an attribute and loses its
			// violation children. The violations go to violations.xml, each tagged with its
			// diagram's name.
			Element copy = d.clone().setAttribute("violations", String.valueOf(d.getChildren("violation").size()));
			copy.removeChildren("violation");
			diagrams.addContent(copy);
			for (Element v : d.getChildren("violation"))
				violations.addContent(v.clone().setAttribute("diagram", d.getAttributeValue("name")));
		}
		write(dir, "diagrams.xml", diagrams);
		write(dir, "violations.xml", violations);
		RestructureSystem rs = new RestructureSystem();
		rs.getTarget().addAction(new Action("move", "ui.View", "db.View"));
		write(dir, "actions.xml", rs.toElement("restructuring", false).setAttribute("generated-at", "now"));
		// The Tangled metric has no number, so the last assertion expects it to be dropped from
		// the offender's metrics.
		Files.writeString(new File(dir, "offenders.xml").toPath(), "<xs-offenders domain=\"x\"><offender type=\"package\" name=\"ui\" xs=\"12\">"
				+ "<metric name=\"Fat\" value=\"3.0\"/><metric name=\"Tangled\" value=\"n/a\"/></offender></xs-offenders>");

		BuildDataFromDirectory data = new BuildDataFromDirectory(dir.getPath());
		List<IDiagram> ds = data.getBuildDiagrams();
		assertEquals(1, ds.size());
		assertEquals("Layers", ds.get(0).getName());
		assertEquals(1, ds.get(0).getViolationCount());
		// Expects the second layer given, DB, in row 1 of the diagram's grid.
		assertEquals("DB", ds.get(0).getModel().getRow(1).getCell(0).getTitle(), "the diagram's grid is read back");
		List<IViolation> vs = data.getBuildViolations();
		assertEquals(1, vs.size());
		IViolation v = vs.get(0);
		// Diagram, source, target, source cell, target cell and weight, joined by spaces.
		assertEquals("Layers db.Repo ui.View DB UI 3",
				String.join(" ", v.getDiagram(), v.getSource(), v.getTarget(), v.getSourceCell(), v.getTargetCell(), "" + v.getWeight()));
		List<IAction> as = data.getBuildActionsList();
		assertEquals(1, as.size());
		assertEquals("move ui.View db.View", as.get(0).getType() + " " + as.get(0).getPattern() + " " + as.get(0).getReplacement());
		XmlOffender o = (XmlOffender) data.getBuildOffenders().get(0);
		assertEquals("package ui 12", o.getType() + " " + o.getName() + " " + o.getXs());
		assertEquals(Map.of("Fat", 3.0), o.getMetrics(), "a metric without a number is left out");
	}

	@Test
	void missingOrBrokenFilesGiveEmptyLists(@TempDir File dir) throws Exception {
		// The diagram element is never closed, so this file can't be parsed; the other three files
		// don't exist at all.
		Files.writeString(new File(dir, "diagrams.xml").toPath(), "<diagrams><diagram name=\"x\">");
		BuildDataFromDirectory data = new BuildDataFromDirectory(dir.getPath());
		assertTrue(data.getBuildDiagrams().isEmpty());
		assertTrue(data.getBuildViolations().isEmpty());
		assertTrue(data.getBuildActionsList().isEmpty());
		assertTrue(data.getBuildOffenders().isEmpty());
		// A path of a single space names no folder holding the files, so it too must give empty
		// lists.
		assertTrue(new BuildDataFromDirectory(" ").getBuildDiagrams().isEmpty());
	}
}
