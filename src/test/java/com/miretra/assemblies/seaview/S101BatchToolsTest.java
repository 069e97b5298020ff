package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.Launch;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The batch tools S101Metrics, S101Report and S101PageRunner, each run as its main in a JVM of its
 * own. None has a licence of its own (getLicenseName() is null).
 */
class S101BatchToolsTest {

	@TempDir
	File dir;

	/**
	 * The language pack's project factory (AnyProjectFactory) has no command-line projects: its
	 * testForProject and getUsageDescription throw "not implemented", so the metrics and report
	 * tools, given arguments or not, print their usage and stop there, writing nothing.
	 */
	@Test
	void metricsAndReportStopAtTheUsageForEveryProjectSpec() throws Exception {
		File out = new File(dir, "m.xml"), hsp = new File(dir, "p.hsp");
		Files.writeString(hsp.toPath(), "<project version=\"1\"/>");
		String usage = "Usage: java [vmargs] com.miretra.assemblies.seaview.";
		String[][] runs = { {}, { out.getPath(), hsp.getPath() } };
		for (String[] args : runs) {
			Launch m = Launch.run(dir, S101Metrics.class, args);
			assertEquals(1, m.exitCode, m.output);
			assertTrue(m.output.contains(usage + "S101Metrics <output-file> <project-spec>")
					&& m.output.contains("output-file     name of file to which to write metrics output")
					&& m.output.contains("RuntimeException: getUsageDescription not implemented for AnyProjectFactory"), m.output);
		}
		Launch r = Launch.run(dir, S101Report.class, hsp.getPath(), "-outdir=" + dir);
		assertEquals(1, r.exitCode, r.output);
		assertTrue(r.output.contains(usage + "S101Report <project-spec> [options]")
				&& r.output.contains("RuntimeException: getUsageDescription not implemented for AnyProjectFactory"), r.output);
		assertFalse(out.exists());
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
