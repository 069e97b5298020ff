package com.miretra.assemblies.seaview.headless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.Launch;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The headless report operations on a sample project of the stand-in flavor: classes p.a.A, p.b.B
 * and p.c.C, where A uses B and C and B uses A, so packages p.a and p.b are tangled. One pipe runs
 * them all behind the licence checks (see BehindChecks); the flavor's licence gate is run from the
 * start, through S101Headless.
 */
class ReportOperationsTest {

	@TempDir
	static File dir;

	static Launch pipe;

	@BeforeAll
	static void runPipe() throws Exception {
		RepositoryOperationsTest.sample(dir, "p", "p.a.A>p.b.B p.a.A>p.c.C p.b.B>p.a.A");
		// the flavor gives p.c.C a fat of 200, above the threshold of 120
		File xb = new File(dir, "p.xb");
		Files.writeString(xb.toPath(), Files.readString(xb.toPath()).replace("\"p.c.C\" type=\"class\" tag=\"module\" size=\"3\" fat=\"1\"",
				"\"p.c.C\" type=\"class\" tag=\"module\" size=\"3\" fat=\"200\""));
		write("out/p-summary.html", "kept");
		pipe = Launch.run(dir, BehindChecks.class, write("pipe.xml", pipe(
				op("report-xs", "output-file", "const(THIS_FILE)/out/xs.xml")
						+ op("report-metrics", "output-file", "const(THIS_FILE)/out/metrics.xml")
						+ op("report-dependencies", "output-file", "const(THIS_FILE)/out/deps.xml")
						+ op("report-summary", "output-dir", "const(THIS_FILE)/out", "overwrite", "false", "xml", "true")
						+ op("report-summary", "output-dir", "const(THIS_FILE)/out2", "name", "renamed")
						+ op("report-xs", "output-file", "xs.xml") + op("report-dependencies"))).getPath());
	}

	@Test
	void reportXsListsTheTangledFolderWithItsXs() throws Exception {
		Element xs = read("out/xs.xml");
		assertEquals(List.of("folder p 33 Gnlc=33.333333333333336 Fat=3.0", "class p.c.C 80 Fat=200.0"), entries(xs, "offender"), pipe.output);
	}

	@Test
	void reportMetricsWritesTheValuesOfEveryContainer() throws Exception {
		assertEquals(List.of("root root Gnlc=0.0 Fat=0.0", "folder p Gnlc=33.333333333333336 Fat=3.0",
				"folder p.a Gnlc=0.0 Fat=0.0", "folder p.b Gnlc=0.0 Fat=0.0", "folder p.c Gnlc=0.0 Fat=0.0"),
				entries(read("out/metrics.xml"), "item"), pipe.output);
	}

	@Test
	void reportDependenciesWritesTheCycleAndTheOtherImport() throws Exception {
		List<String> deps = new ArrayList<>();
		for (Element d : read("out/deps.xml").getChildren("dependency"))
			deps.add(d.getAttributeValue("from") + ">" + d.getAttributeValue("to") + " " + d.getAttributeValue("weight"));
		assertEquals(List.of("p.a>p.b 1", "p.a>p.c 1", "p.b>p.a 1"), deps, pipe.output);
	}

	/** Without overwrite an existing summary stays and a new name is taken; "name" renames the model. */
	@Test
	void reportSummaryWritesHtmlAndXmlOfTheModel() throws Exception {
		assertEquals("kept", Files.readString(new File(dir, "out/p-summary.html").toPath()));
		File[] html = new File(dir, "out").listFiles((d, n) -> n.startsWith("p-summary-") && n.endsWith(".html"));
		assertEquals(1, html.length, pipe.output);
		String text = Files.readString(html[0].toPath()).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
		assertTrue(text.contains("Total XS: 113 , offenders: 2") && text.contains("Tanglicity: 66.7%")
				&& text.contains("tangled in p: p.a, p.b"), text);

		Element xml = read("out/" + html[0].getName().replace(".html", ".xml"));
		assertEquals("3", xml.getChild("model").getAttributeValue("size"));
		Element tangle = xml.getChild("tanglicities").getChild("tangle");
		assertEquals("p 2 p.a p.b", tangle.getAttributeValue("parent") + " " + tangle.getAttributeValue("size") + " "
				+ tangle.getChildren().get(0).getAttributeValue("name") + " " + tangle.getChildren().get(1).getAttributeValue("name"));
		assertEquals("113", xml.getChild("xs").getAttributeValue("total"));

		assertTrue(new File(dir, "out2/renamed-summary.html").isFile(), pipe.output);
		assertFalse(new File(dir, "out2/renamed-summary.xml").exists());
	}

	/** The summary's total is truncated as its offenders are: 33.3 + 33.3 give 66, as 33 + 33 do. */
	@Test
	void reportSummaryTotalIsTheSumOfItsOffenders() throws Exception {
		// folders p and q, each tangled as p is above
		new File(dir, "q").mkdir();
		RepositoryOperationsTest.sample(new File(dir, "q"), "p", "p.a.A>p.b.B p.a.A>p.c.C p.b.B>p.a.A q.a.A>q.b.B q.a.A>q.c.C q.b.B>q.a.A");
		Launch run = Launch.run(dir, BehindChecks.class, write("q/pipe.xml", pipe(op("report-summary", "output-dir", "const(THIS_FILE)/out", "xml", "true"))).getPath());
		Element xs = read("q/out/p-summary.xml").getChild("xs");
		assertEquals("66 [33, 33]", xs.getAttributeValue("total") + " "
				+ xs.getChildren("offender").stream().map(o -> o.getAttributeValue("xs")).toList(), run.output);
	}

	@Test
	void outputFileWithoutFolderOrMissingIsRefused() {
		assertTrue(pipe.output.contains("FAILED report-xs: output-file : requires a path. Please provide absolute path or use "
				+ "const(THIS_FILE) to indicate path is relative to your configuration file"), pipe.output);
		assertTrue(pipe.output.contains("FAILED report-dependencies: output-file is a mandatory argument."), pipe.output);
		assertFalse(new File(dir, "xs.xml").exists());
	}

	/**
	 * From the start, a model is only loaded once the flavor's licence check passes: the only gate of
	 * report-xs and report-summary (the feature gate of the others is tested with the repository
	 * operations).
	 */
	@Test
	void flavorLicenceRefusalStopsThePipe() throws Exception {
		Launch run = Launch.run(dir, S101Headless.class,
				write("gate1.xml", pipe(op("report-xs", "output-file", "const(THIS_FILE)/gate/xs.xml"))).getPath());
		assertEquals(2, run.exitCode, run.output);
		assertTrue(run.output.contains("Unlicensed flavor: com.miretra.stubs.javasrc Sorry, you need a license to use this flavor"),
				run.output);
		assertTrue(run.output.contains("S101Headless aborted because: Abort"), run.output);
		assertEquals(0, new File(dir, "gate/xs.xml").length());
	}

	private static String pipe(String operations) {
		return "<headless version=\"1.0\"><operations>" + operations + "</operations><arguments>"
				+ "<argument name=\"local-project\" value=\"const(THIS_FILE)/p.hsp\"/><argument name=\"flavor-home\" value=\""
				+ new File("stubs/flavors").getAbsolutePath() + "\"/></arguments></headless>";
	}

	private static String op(String type, String... args) {
		StringBuilder s = new StringBuilder("<operation type=\"" + type + "\">");
		for (int i = 0; i < args.length; i += 2)
			s.append("<argument name=\"" + args[i] + "\" value=\"" + args[i + 1] + "\"/>");
		return s + "</operation>";
	}

	/** "type name [xs] metric=value ..." per element of that name. */
	private static List<String> entries(Element root, String name) {
		List<String> list = new ArrayList<>();
		for (Element o : root.getChildren(name)) {
			StringBuilder s = new StringBuilder(o.getAttributeValue("type") + " " + o.getAttributeValue("name"));
			if (o.getAttribute("xs") != null)
				s.append(" " + o.getAttributeValue("xs"));
			for (Element m : o.getChildren("metric"))
				s.append(" " + m.getAttributeValue("name") + "=" + m.getAttributeValue("value"));
			list.add(s.toString());
		}
		return list;
	}

	private static Element read(String path) throws Exception {
		return new SAXBuilder().build(new File(dir, path)).getRootElement();
	}

	private static File write(String path, String text) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}
}
