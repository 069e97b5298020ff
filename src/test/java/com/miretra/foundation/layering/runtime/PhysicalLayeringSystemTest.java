package com.miretra.foundation.layering.runtime;

import static org.junit.jupiter.api.Assertions.*;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.layering.BreakoutBuilder;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringSource;
import com.miretra.foundation.layering.Pattern;
import com.miretra.foundation.layering.SampleModel;
import com.miretra.foundation.layering.commands.LayeringInitCommand;

import java.util.List;

import org.junit.jupiter.api.Test;

class PhysicalLayeringSystemTest {

	/** The layering side of a language pack: names by qualified name, '.' as separator. */
	static final LayeringSource SOURCE = new LayeringSource() {
		public HierarchyView getRootView() {
			return null;
		}

		public HierarchyView getSecondaryView() {
			return null;
		}

		public LayeringContext getLayerContext() {
			return new LayeringContext() {
				public String describeItem(CodeNode item) {
					return null;
				}

				public String describeItemFully(CodeNode item) {
					return null;
				}

				public String describeLayer(Pattern pattern) {
					return null;
				}

				public CodeNode resolveLayerItem(Pattern layer, ModelTree tree) {
					return null;
				}

				public char getSeparatorChar() {
					return '.';
				}
			};
		}

		public NodeFactory getPrimaryHandle() {
			return null;
		}

		public NodeFactory getSecondaryHandle() {
			return null;
		}

		public boolean accepts(NodeFactory node) {
			return true;
		}
	};

	@Test
	void defaultStructureSpecIsBuiltAfterABuild() {
		SampleModel s = new SampleModel();
		s.repo.graphNode().getOutgoing().get(0).remove(); // now only ui uses db
		PhysicalLayeringSystem plsys = new PhysicalLayeringSystem('.');
		plsys.setModel(null, s.tree);

		// as the build does when the project has no physical diagram yet
		BreakoutBuilder bb = new BreakoutBuilder(SOURCE);
		bb.setSingleNode(s.tree.getRoot());
		bb.setDepth(1);
		LayeringModel plModel = bb.buildDiagram(plsys);
		plModel.setName("Structure Spec");
		assertNull(plsys.execute(new LayeringInitCommand(plsys, plModel, true)));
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
		plsys.buildIndexes();
		assertEquals(1, ui.getChildren().size(), "indexing again does not add the items twice");
	}
}
