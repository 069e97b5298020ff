package com.miretra.foundation.layering;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.GraphCodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeArranger;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.foundation.xb.XBModel;

/**
 * A small model for the tests: packages ui (class View) and db (class Repo); View uses Repo twice
 * and Repo uses View three times (which breaks a diagram with ui above db).
 */
public class SampleModel {

	public final Graph graph = new Graph();
	public final ModelTree tree = new ModelTree(new XBModel(graph, null), new NodeFactory() {
		public char getSeparator() {
			return '.';
		}

		public NodeLabelProvider getLabelProvider() {
			return null;
		}

		public NodeArranger forNode(CodeNode node) {
			return null;
		}
	});
	public final CodeNode ui = pkg("ui"), db = pkg("db");
	public final Item view = new Item(ui, "View"), repo = new Item(db, "Repo");

	public SampleModel() {
		view.graphNode().edgeTo(repo.graphNode()).addType(1).addType(2);
		repo.graphNode().edgeTo(view.graphNode()).addType(1).addType(1).addType(1);
	}

	/** Adds a diagram with one cell per row, from the top, each given as "title=pattern". */
	public static LayeringModel diagram(LayeringSystem sys, String name, String... rows) {
		LayeringModel m = sys.createModel();
		m.setName(name);
		for (String r : rows) {
			CodeCell c = m.appendRow().appendCell();
			c.setTitle(r.substring(0, r.indexOf('=')));
			c.setPattern(r.substring(r.indexOf('=') + 1));
		}
		sys.addLayeringModel(m);
		return m;
	}

	private CodeNode pkg(String name) {
		CodeNode n = new CodeNode(name, "package");
		tree.getRoot().addChild(n);
		return n;
	}

	/** An item node keyed, like a model item, by its graph node, not by its name. */
	public class Item extends GraphCodeNode {
		private String name;

		Item(CodeNode parent, String name) {
			super(graph.addNode(name));
			this.name = name;
			parent.addChild(this);
		}

		public void setName(String name) {
			this.name = name;
			super.setName(name);
		}

		public String shortName(boolean qualified) {
			return name;
		}

		public String fullName(boolean qualified) {
			return getParent().isRoot() ? name : getParent().getFullName(false) + "." + name;
		}
	}
}
