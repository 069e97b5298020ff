/*
 * Runs the stub javasrc flavor end to end on generated Java sources. The flavor's command is built
 * and run through `RunnerProcess` into a log and a data file. `ModelXmlLoader` reads that file
 * into an `XBModel`, which becomes a model tree measured for tangles, Tanglicity metrics and the
 * xs score from `/conf/xs.xml`. A second test checks that a cancelled monitor stops a runner that
 * would print forever. The helpers render trees and edge sets as strings so whole structures
 * compare in one assertion.
 */
package com.miretra.flavor.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.complexity.ComplexityAnalyzer;
import com.miretra.foundation.complexity.ComplexityResult;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.foundation.metrics.MetricRegistry;
import com.miretra.foundation.xb.XBModel;
import com.miretra.foundation.xs.XsCalculator;
import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorScanner;
import com.miretra.runner.ItemList;
import com.miretra.runner.RunContext;
import com.miretra.runner.module.CodemapBuilder;
import com.miretra.runner.module.MetaPackage;
import com.miretra.runner.module.TanglicityMetric;
import com.miretra.seaview.metrics.config.MetricsConfiguration;
import com.miretra.util.progress.AbortedException;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.properties.SimplePropertyMap;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class DataRunnerTest {

	/**
	 * The stub flavors folder, relative to the working directory of the test run.
	 */
	static final File FLAVORS = new File("stubs/flavors");

	static final String JAVASRC = "com.miretra.stubs.javasrc";

	/** The tree as "name(children)"; modules end in their size. */
	static String tree(CodeNode n) {
		StringBuilder b = new StringBuilder(n.getName(false));
		if (n.hasChildren()) {
			b.append('(');
			for (CodeNode c : n.getChildren())
				b.append(c == n.getChildren().get(0) ? "" : " ").append(tree(c));
			b.append(')');
		}
		return b.toString();
	}

	/** The edges of a model as "from>to:flags", sorted. */
	static TreeSet<String> edges(XBModel m) {
		TreeSet<String> s = new TreeSet<>();
		// The `TreeSet` sorts the strings, so the order in which the graph yields its edges does
		// not matter.
		for (GraphEdge e : m.graph.getEdges())
			s.add(((FlavorNode) e.from.data).getId() + ">" + ((FlavorNode) e.to.data).getId() + ":" + e.getFlags());
		return s;
	}

	/**
	 * Writes `name.java` under `com/acme/<pkg>` with the package line prepended, so text starts
	 * with imports or the type.
	 */
	static void source(File root, String pkg, String name, String text) throws Exception {
		File dir = new File(root, "com/acme/" + pkg);
		dir.mkdirs();
		Files.writeString(new File(dir, name + ".java").toPath(), "package com.acme." + pkg + ";\n\n" + text);
	}

	@Test
	void javaSourcesLoadThroughTheStandInFlavorIntoAMeasuredModel(@TempDir File dir) throws Exception {
		// the packages a and b use each other (a cycle); c uses both
		File src = new File(dir, "src");
		// A imports B and B imports A, which makes the a/b package cycle.
		source(src, "a", "A", "import com.acme.b.B;\n\npublic class A {\n\tB b;\n\n\tint sign(int x) {\n"
				+ "\t\tif (x > 0 && x < 10) // in range\n\t\t\treturn 1;\n\t\treturn 0;\n\t}\n}\n");
		source(src, "b", "B", "import com.acme.a.A;\n\npublic interface B {\n\tA a();\n}\n");
		// C holds an import line inside a string literal and also imports `java.util.List`. The
		// expected 3 classes and 4 dependencies show that only the a wildcard and the B import
		// become edges.
		source(src, "c", "C", "import com.acme.a.*;\nimport com.acme.b.B;\nimport java.util.List;\n\n"
				+ "class C {\n\tString s = \"import com.acme.c.X;\";\n}\n");

		Flavor flavor = new FlavorScanner(FLAVORS, null).findRoot(JAVASRC);
		SimplePropertyMap params = new SimplePropertyMap();
		params.put("params.dir", src.getPath());
		RunContext ctx = new RunContext(flavor, params, null);
		// This JVM's java comes first; the command ends with the runner script, -out with the
		// context's temp file and -dir with the source folder.
		String[] argv = flavor.getRunner().buildCommand(ctx);
		String data = ctx.getTmpFile().getPath();
		assertEquals(new File(System.getProperty("java.home"), "bin/java").getPath(), argv[0]);
		assertEquals(List.of("JavaSourceRunner.java", "-out", data, "-dir", src.getPath()),
				Arrays.asList(argv).subList(argv.length - 5, argv.length));

		// what DataRunner.load does once the flavor's licence check has passed
		DataRunner runner = new DataRunner(null, flavor, data, argv);
		File log = new File(dir, "last-runner.log");
		// The log is read right after construction, so the test expects the constructor to run the
		// process to its end.
		new RunnerProcess(runner, new ProgressMonitor(), log);
		assertTrue(Files.readString(log.toPath()).contains("[Out] JavaSourceRunner: 3 classes, 4 dependencies"),
				Files.readString(log.toPath()));
		XBModel model = new XBModel(new ModelXmlLoader(new ProgressMonitor(), runner).graph, runner);
		// Every one of the four class edges carries flag value 4. a>b and b>a form the cycle, and
		// c points to both.
		assertEquals("[com.acme.a.A>com.acme.b.B:4, com.acme.b.B>com.acme.a.A:4, com.acme.c.C>com.acme.a.A:4, "
				+ "com.acme.c.C>com.acme.b.B:4]", edges(model).toString());

		ModelTree tree = ModelTreeBuilder.build(model, new CodemapBuilder(), null);
		// The root's first child is com, and the tree mirrors the packages down to one class each.
		assertEquals("com(acme(a(A) b(B) c(C)))", tree(tree.root.getChildren().get(0)));
		CodeNode acme = tree.root.getChildren().get(0).getChildren().get(0);
		CodeNode a = acme.getChildren().get(0).getChildren().get(0);
		assertEquals("com.acme.a.A", a.getFullName(false));
		assertSame(flavor, ItemList.itemOfView(a));

		// The analyzer finds one tangle, and it sits on acme, the parent of the cyclic a and b
		// packages.
		ComplexityResult found = new ComplexityAnalyzer(100).analyze(tree, new StringBuffer(), true);
		assertEquals(1, found.tangles.size());
		assertSame(acme, found.tangles.get(0).getNode());

		// Tangled: 1 of the 4 package dependencies under acme is feedback; Fat of a module: its complexity
		TanglicityMetric tm = TanglicityMetric.getInstance();
		assertEquals("Tangled Fat", tm.get(0).getLabel() + " " + tm.get(1).getName());
		assertEquals(25.0, tm.get(0).compute(acme).doubleValue());
		assertEquals(3, tm.get(1).compute(a).intValue(), "1 + if + &&");
		assertEquals(4, tm.get(1).compute(acme).intValue());

		// The xs definition is read from the classpath resource and bound to the default metric
		// registry and the meta package.
		MetricsConfiguration xs = new MetricsConfiguration(MetricRegistry.getDefault(), MetaPackage.getInstance(),
				new SAXBuilder().build(getClass().getResource("/conf/xs.xml")).getRootElement());
		assertEquals(3, xs.getEntry(0).getMetricSet().size(), "the pack knows every scope xs.xml names");
		XsCalculator calc = new XsCalculator(xs.getEntry(0).getMetricSet(), 0.0);
		// The tree's xs is 25.0, the same value as acme's Tangled. It is also recorded on acme
		// under the calculator's xs metric.
		assertEquals(25.0, calc.calculate(tree.root, true, true));
		assertEquals(25.0, acme.getMetricValue(calc.getXsMetric()).getValue().doubleValue());
	}

	/**
	 * The timeout fails the test after 60 s if the cancelled runner does not stop.
	 */
	@Test
	@Timeout(60)
	void aCancelledLoadStopsTheRunnerAtItsNextLine(@TempDir File dir) throws Exception {
		// The program prints tick every 200 ms and never ends; the java launcher runs it straight
		// from its source file.
		File endless = new File(dir, "Endless.java");
		Files.writeString(endless.toPath(), "class Endless { public static void main(String[] a) throws Exception {"
				+ " for (;;) { System.out.println(\"tick\"); Thread.sleep(200); } } }");
		Flavor flavor = new FlavorScanner(FLAVORS, null).findRoot(JAVASRC);
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		// `none.xml` does not exist; only the cancellation is under test.
		DataRunner runner = new DataRunner(null, flavor, new File(dir, "none.xml").getPath(), new String[] { java, endless.getPath() });
		ProgressMonitor monitor = new ProgressMonitor();
		// The monitor is cancelled before the run. The log still has to start with a tick line, so
		// the runner prints at least once before it is stopped.
		monitor.cancel();
		File log = new File(dir, "last-runner.log");

		new RunnerProcess(runner, monitor, log);
		assertTrue(Files.readString(log.toPath()).startsWith("[Out] tick"), Files.readString(log.toPath()));
		// The monitor is still cancelled after the run.
		assertThrows(AbortedException.class, monitor::checkCancelled, "DataRunner.load stops here");
	}
}
