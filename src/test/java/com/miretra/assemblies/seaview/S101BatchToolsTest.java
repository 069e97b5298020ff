package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.Launch;
import com.miretra.assemblies.base.S101Publisher;
import com.miretra.assemblies.seaview.headless.BehindChecks;
import com.miretra.assemblies.seaview.headless.RepositoryOperationsTest;
import com.miretra.brands.Branding;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The batch tools S101Metrics, S101Report and S101PageRunner, each run as its main in a JVM of its
 * own. None has a licence of its own (getLicenseName() is null): the flavor's is their gate.
 */
class S101BatchToolsTest {

	@TempDir
	File dir;

	/**
	 * Behind the flavor's licence check (see BehindChecks), on a sample project where packages p.a
	 * and p.b are tangled: S101Metrics writes the values of every container, S101Report the summary
	 * as HTML and XML.
	 */
	@Test
	void metricsAndReportWriteTheModelsValues() throws Exception {
		RepositoryOperationsTest.sample(dir, "p", "p.a.A>p.b.B p.a.A>p.c.C p.b.B>p.a.A");
		String flavors = new File("stubs/flavors").getAbsolutePath(), hsp = new File(dir, "p.hsp").getPath();
		Launch m = Launch.run(dir, BehindChecks.class, flavors, S101Metrics.class.getName(), "m.xml", hsp);
		assertEquals(0, m.exitCode, m.output);
		List<String> items = new ArrayList<>();
		for (Element i : new SAXBuilder().build(new File(dir, "m.xml")).getRootElement().getChildren("item"))
			items.add(i.getAttributeValue("name") + " " + i.getChildren().stream()
					.map(v -> v.getAttributeValue("name") + "=" + v.getAttributeValue("value")).collect(Collectors.joining(" ")));
		assertEquals(List.of("root Gnlc=0.0 Fat=0.0", "p Gnlc=33.333333333333336 Fat=3.0", "p.a Gnlc=0.0 Fat=0.0",
				"p.b Gnlc=0.0 Fat=0.0", "p.c Gnlc=0.0 Fat=0.0"), items);

		Launch r = Launch.run(dir, BehindChecks.class, flavors, S101Report.class.getName(), hsp, "-outdir=" + dir, "-xml");
		assertEquals(0, r.exitCode, r.output);
		String text = Files.readString(new File(dir, "p-summary.html").toPath()).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
		assertTrue(text.contains("Total XS: 33 , offenders: 1") && text.contains("tangled in p: p.a, p.b"), text);
		assertEquals("33", new SAXBuilder().build(new File(dir, "p-summary.xml")).getRootElement().getChild("xs").getAttributeValue("total"));
	}

	/** A project spec that names no file, or none at all, gets the usage and its project-spec help. */
	@Test
	void batchToolsPrintTheirUsageForAMissingProjectSpec() throws Exception {
		File out = new File(dir, "m.xml"), none = new File(dir, "none.hsp");
		String usage = "Usage: java [vmargs] com.miretra.assemblies.seaview.", spec = "project-spec    path of a saved project file";
		for (Launch run : List.of(Launch.run(dir, S101Metrics.class), Launch.run(dir, S101Metrics.class, out.getPath(), none.getPath()))) {
			assertEquals(1, run.exitCode, run.output);
			assertTrue(run.output.contains(usage + "S101Metrics <output-file> <project-spec>")
					&& run.output.contains("output-file     name of file to which to write metrics output") && run.output.contains(spec), run.output);
		}
		Launch r = Launch.run(dir, S101Report.class, none.getPath(), "-outdir=" + dir);
		assertEquals(1, r.exitCode, r.output);
		assertTrue(r.output.contains(usage + "S101Report <project-spec> [options]") && r.output.contains(spec), r.output);
		Launch p = Launch.run(dir, S101Publisher.class, dir.getPath(), "demo");
		assertEquals(1, p.exitCode, p.output);
		assertTrue(p.output.contains(spec) && p.output.contains("[EXAMPLES]      myproject.hsp"), p.output);
		assertFalse(out.exists());
	}

	/** From the start, with the stand-in flavor where the generic pack looks for flavors, no model loads. */
	@Test
	void metricsAndReportStopAtTheFlavorLicence() throws Exception {
		File flavors = new File(dir, Branding.getBrand().getAppFilePrefix() + "g/flavors");
		flavors.getParentFile().mkdirs();
		Files.createSymbolicLink(flavors.toPath(), new File("stubs/flavors").getAbsoluteFile().toPath());
		RepositoryOperationsTest.sample(dir, "p", "p.a.A>p.b.B");
		String hsp = new File(dir, "p.hsp").getPath();
		for (Launch run : List.of(Launch.run(dir, S101Metrics.class, "m.xml", hsp), Launch.run(dir, S101Report.class, hsp, "-outdir=" + dir))) {
			assertEquals(2, run.exitCode, run.output);
			assertTrue(run.output.contains("Unlicensed flavor: com.miretra.stubs.javasrc Sorry, you need a license to use this flavor."), run.output);
		}
		assertEquals(0, new File(dir, "m.xml").length());
		assertFalse(new File(dir, "p-summary.html").exists());
	}

	/**
	 * Each request is served from the repository: as XML without a page stylesheet, through the
	 * page's stylesheet (with the request's parameters) when there is one; a failing request is
	 * logged and the next one still runs.
	 */
	@Test
	void pageRunnerRendersEachRequest() throws Exception {
		File repo = new File(dir, "repo"), pages = new File(dir, "web/pages");
		repo.mkdirs();
		pages.mkdirs();
		Files.writeString(new File(repo, "repository.xml").toPath(), "<repository><xs-configuration/>"
				+ "<project name=\"demo\" dir=\"demo\"><snapshot label=\"v1\" location=\"s1\" timestamp=\"2026-12-19T00:03:43.285+0000\"/>"
				+ "<snapshot label=\"v2\" location=\"s2\" timestamp=\"2026-12-19T00:05:00.000+0000\"/></project>"
				+ "<project name=\"other\" dir=\"other\"/></repository>");
		Files.writeString(new File(pages, "list.xsl").toPath(), "<xsl:stylesheet version=\"1.0\" "
				+ "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:output method=\"text\"/><xsl:param name=\"project\"/>"
				+ "<xsl:template match=\"/\">[<xsl:value-of select=\"$project\"/>:<xsl:for-each select=\"//snapshot\">"
				+ "<xsl:value-of select=\"@label\"/>;</xsl:for-each>]\n</xsl:template></xsl:stylesheet>");
		Files.writeString(new File(pages, "broken.xsl").toPath(), "<xsl:stylesheet");

		Launch run = Launch.run(dir, S101PageRunner.class, new File(dir, "web").getPath(), repo.getPath(), "broken.html",
				"list.html?project=demo", "index.html?project=other");

		assertEquals(0, run.exitCode, run.output);
		String out = run.output.replaceAll("(?m)^.* - ", "");
		assertTrue(out.indexOf("Request failed: ") > out.indexOf("Running request 'broken.html'")
				&& out.indexOf("Request failed: ") < out.indexOf("Running request 'list.html?project=demo'"), out);
		assertTrue(out.contains("[demo:v2;v1;]"), out);
		assertTrue(out.contains("<page>\n  <content path=\"index.html\">\n    <repository location=\"")
				&& out.contains("\">\n      <project name=\"other\" />\n    </repository>\n  </content>\n</page>"), out);
	}

	@Test
	void pageRunnerWithoutRepositoryPrintsItsUsage() throws Exception {
		Launch run = Launch.run(dir, S101PageRunner.class, new File(dir, "web").getPath());
		assertEquals(1, run.exitCode, run.output);
		assertTrue(run.output.contains("Usage: java [vmargs] com.miretra.assemblies.seaview.S101PageRunner "
				+ "<webinf-dir> <repository-dir> [[<request>]]"), run.output);
		assertTrue(run.output.contains("repository-dir  path to repository"), run.output);
	}
}
