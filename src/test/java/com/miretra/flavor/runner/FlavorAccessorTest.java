/*
 * Round-trips a model through FlavorAccessor. The model is loaded from the sample data file,
 * written to bytes by the accessor's writer, and read back by its reader with the project's
 * DataRunner as source. The result is checked by edges, item fields, built tree and a second
 * write. The saved header text is then edited to name a missing flavor or no flavor, to check
 * which flavor the reader falls back to. Writing an empty graph must fail.
 */
package com.miretra.flavor.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.foundation.xb.XBModel;
import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorScanner;
import com.miretra.runner.ItemNode;
import com.miretra.runner.module.CodemapBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class FlavorAccessorTest {

	/**
	 * Collects the writer's output in memory, so the same bytes can go to the reader and be
	 * compared as UTF-8 text.
	 */
	static byte[] write(FlavorAccessor acc, XBModel m) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		acc.createWriter().write(m, out);
		return out.toByteArray();
	}

	@Test
	void aSnapshotWrittenAndReadBackGivesTheSameModel() throws Exception {
		FlavorScanner pool = new FlavorScanner(DataRunnerTest.FLAVORS, null);
		Flavor flavor = pool.findRoot(DataRunnerTest.JAVASRC);
		XBModel m = ModelXmlLoaderTest.load(flavor);
		// No flavor name is given here, so further down this accessor has no name to fall back on
		// when the header's flavor is missing.
		FlavorAccessor acc = new FlavorAccessor(pool, null);
		byte[] saved = write(acc, m);

		// as a repository snapshot reads it, with the project's loader as its source
		DataRunner source = (DataRunner) m.source;
		XBModel back = acc.createReader().read(new ByteArrayInputStream(saved), source);
		assertEquals(DataRunnerTest.edges(m), DataRunnerTest.edges(back));
		ItemNode a = ModelXmlLoaderTest.item(back, "p.A"), in = ModelXmlLoaderTest.item(back, "p.A.In");
		assertSame(flavor, a.item, "the flavor the header names");
		assertEquals("class 3 7", a.icon.name() + " " + a.order + " " + a.depth);
		assertSame(a, in.parent);
		assertEquals(DataRunnerTest.tree(ModelTreeBuilder.build(m, new CodemapBuilder(), null).root),
				DataRunnerTest.tree(ModelTreeBuilder.build(back, new CodemapBuilder(), null).root));
		// A second write of the read-back model must give identical text, so nothing is lost or
		// reordered by one round trip.
		assertEquals(new String(saved, StandardCharsets.UTF_8), new String(write(acc, back), StandardCharsets.UTF_8));

		// a flavor the pool lacks: the accessor's flavor name stands in, if it has one
		byte[] other = new String(saved, StandardCharsets.UTF_8).replace("flavor=\"" + DataRunnerTest.JAVASRC, "flavor=\"gone")
				.getBytes(StandardCharsets.UTF_8);
		// The header now names "gone", which the pool does not resolve; an accessor given JAVASRC
		// resolves to the same flavor instance instead.
		assertSame(flavor, ModelXmlLoaderTest.item(new FlavorAccessor(pool, DataRunnerTest.JAVASRC).createReader()
				.read(new ByteArrayInputStream(other), source), "p.A").item);
		// With no name of its own, the accessor leaves the item's flavor null.
		assertNull(ModelXmlLoaderTest.item(acc.createReader().read(new ByteArrayInputStream(other), source), "p.A").item);
		// and a header that names no flavor
		byte[] none = new String(saved, StandardCharsets.UTF_8).replace(" flavor=\"" + DataRunnerTest.JAVASRC + "\"", "")
				.getBytes(StandardCharsets.UTF_8);
		// Dropping the attribute, leading space included, falls back the same way as an unknown
		// name.
		assertSame(flavor, ModelXmlLoaderTest.item(new FlavorAccessor(pool, DataRunnerTest.JAVASRC).createReader()
				.read(new ByteArrayInputStream(none), source), "p.A").item);

		// A graph with no nodes is refused with this exact message.
		assertEquals("Nothing to publish.", assertThrows(IllegalStateException.class,
				() -> write(acc, new XBModel(new Graph(), null))).getMessage());
	}
}
