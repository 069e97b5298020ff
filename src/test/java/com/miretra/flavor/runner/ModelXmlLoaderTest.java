package com.miretra.flavor.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.assemblies.seaview.any.AnyLanguagePack;
import com.miretra.assemblies.seaview.any.AnyProjectSettings;

import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.foundation.xb.TransformedItem;
import com.miretra.foundation.xb.XBModel;
import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorScanner;
import com.miretra.runner.ItemNode;
import com.miretra.runner.module.CodemapBuilder;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.transform.Transformation;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModelXmlLoaderTest {

	/** Reads the sample data file (no runner) as DataRunner.load does behind the licence check. */
	static XBModel load(Flavor flavor) throws Exception {
		String data = new File(ModelXmlLoaderTest.class.getResource("sample-model.xml").toURI()).getPath();
		DataRunner runner = new DataRunner(null, flavor, data, null);
		return new XBModel(new ModelXmlLoader(new ProgressMonitor(), runner).graph, runner);
	}

	static ItemNode item(XBModel m, String id) {
		return ((FlavorNode) m.graph.findNode(id).data).data;
	}

	@Test
	void readsModulesSubmodulesAndDependenciesByTheDataFileRules() throws Exception {
		Flavor flavor = new FlavorScanner(DataRunnerTest.FLAVORS, null).findRoot(DataRunnerTest.JAVASRC);
		XBModel m = load(flavor);

		assertEquals(3, m.graph.getNodeCount(), "the element names match ignoring case");
		ItemNode a = item(m, "p.A"), in = item(m, "p.A.In"), b = item(m, "q.B");
		assertEquals("class 3 7", a.icon.name() + " " + a.order + " " + a.depth, "alt type name, size and fat");
		assertEquals("1 -1", b.order + " " + b.depth, "the defaults");
		assertSame(a, in.parent);
		assertSame(m.graph.findNode("p.A").data, ((FlavorNode) m.graph.findNode("p.A.In").data).getParent());
		assertNull(a.parent);
		// depends-on resolves after the file is read; types of one edge OR together and an unknown
		// type is 2; self, unknown and untyped dependencies are left out; a depends-on after a
		// submodule is its module's
		assertEquals("[p.A>q.B:6, q.B>p.A:6]", DataRunnerTest.edges(m).toString());

		// as modules and folders: a submodule under its module, top-level modules in folders by name
		ModelTree tree = ModelTreeBuilder.build(m, new CodemapBuilder(), null);
		assertEquals("root(p(A(In)) q(B))", DataRunnerTest.tree(tree.root));
		assertEquals("p.A.In", tree.root.getChildren().get(0).getChildren().get(0).getChildren().get(0).getFullName(false));
		// an item's state as the summary counts it: bit 0 unresolved (externals), bit 1 error (parse errors)
		assertEquals("0 0, 1 0, 0 1", tree.findNode("p.A", true).getMeasure(0) + " " + tree.findNode("p.A", true).getMeasure(1) + ", "
				+ tree.findNode("p.A.In", true).getMeasure(0) + " " + tree.findNode("p.A.In", true).getMeasure(1) + ", "
				+ tree.findNode("q.B", true).getMeasure(0) + " " + tree.findNode("q.B", true).getMeasure(1));
	}

	/**
	 * A project's transformations rename the module-level items (and those inside them) before the
	 * tree is built, a name given twice is made unique; its excludes leave items out of the measures.
	 */
	@Test
	void buildsTheTreeFromTheTransformedNamesAndAppliesTheExcludes() throws Exception {
		XBModel m = load(new FlavorScanner(DataRunnerTest.FLAVORS, null).findRoot(DataRunnerTest.JAVASRC));
		AnyProjectSettings settings = new AnyProjectSettings(new AnyLanguagePack());
		settings.setTransformations(List.of(new Transformation(null, "p", "r"), new Transformation(null, "q.B", "r.A")));
		settings.setExcludes(List.of("p.A"));
		ModelTree tree = ModelTreeBuilder.build(m, new CodemapBuilder(), settings);
		assertEquals("root(r(A(In) A_2))", DataRunnerTest.tree(tree.root));
		assertEquals("r.A.In r.A_2", tree.findNode("p.A.In", true).getFullName(false) + " " + tree.findNode("q.B", true).getFullName(false));
		TransformedItem b = (TransformedItem) tree.graphModel.graph.findNode("q.B").data;
		assertEquals("q.B r.A_2 true", b.getRealName() + " " + b.getTransformedName() + " " + b.getClashResolved());
		assertFalse(((TransformedItem) tree.graphModel.graph.findNode("p.A").data).getClashResolved());
		assertEquals("[p.A>q.B:6, q.B>p.A:6]", DataRunnerTest.edges(tree.graphModel).toString(), "the dependencies stay");
		assertTrue(tree.findNode("p.A.In", true).isExcluded());
		assertFalse(tree.findNode("r", true).isExcluded());
		assertSame(m, ModelTreeBuilder.build(m, new CodemapBuilder(), new AnyProjectSettings(new AnyLanguagePack())).graphModel);
	}
}
