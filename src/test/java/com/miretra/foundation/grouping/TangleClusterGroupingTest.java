package com.miretra.foundation.grouping;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.GraphCodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeArranger;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.hiView.NodeGroup;
import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.foundation.hiView.builder.GraphBuilder;
import com.miretra.foundation.xb.XBModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The groupings a structure map offers, on sibling items N0..Nn.
 */
class TangleClusterGroupingTest {

	private final Graph graph = new Graph();
	private final ModelTree tree = new ModelTree(new XBModel(graph, null), new NodeFactory() {
		public char getSeparator() {
			return '.';
		}

		public NodeLabelProvider getLabelProvider() {
			return null;
		}

		public NodeArranger forNode(CodeNode n) {
			return null;
		}
	});
	private final List<CodeNode> nodes = new ArrayList<>();
	private final List<GraphNode> items = new ArrayList<>();

	private void items(int n) {
		for (int i = 0; i < n; i++) {
			GraphNode g = graph.addNode("N" + i);
			items.add(g);
			CodeNode node = new GraphCodeNode(g);
			tree.getRoot().addChild(node);
			nodes.add(node);
		}
	}

	private void dep(int from, int to, int times) {
		GraphEdge e = items.get(from).edgeTo(items.get(to));
		for (int i = 0; i < times; i++) {
			e.addType(1);
		}
	}

	private String group(GroupingStrategy s) {
		List<String> out = new ArrayList<>();
		for (CodeNode n : s.group(nodes, new GraphBuilder(new NodeGroup(nodes)).build(nodes))) {
			out.add(n instanceof Group ? ((Group) n).kind + ((Group) n).members : n.getName());
		}
		return String.join(" ", out);
	}

	@Test
	void tanglesAndClusters() {
		// two halves, N0..N7 and N8..N15, each with heavy links i-j where i+j is a multiple of 3; a
		// light link N0-N9 between them, and N1, N3 using each other
		items(16);
		for (int i = 0; i < 16; i++) {
			for (int j = i + 1; j < 16; j++) {
				if (i / 8 == j / 8 && (i + j) % 3 == 0) {
					dep(i, j, 5);
				}
			}
		}
		dep(0, 9, 1);
		dep(3, 1, 1);
		dep(1, 3, 1);

		// the tangle is taken out first; clusters join heavy links only, at most a third of the 14
		// items left each, and never across the halves; a group stands where its first member was
		assertEquals("Cluster[N0, N6] Tangle[N1, N3] Cluster[N2, N4, N5, N7] Cluster[N8, N10, N11, N13] "
				+ "Cluster[N9, N12, N15] N14", group(new TangleClusterGrouping()));
		assertEquals("N0 Tangle[N1, N3] N2 N4 N5 N6 N7 N8 N9 N10 N11 N12 N13 N14 N15",
				group(new TangleClusterGrouping(false)));
	}

	@Test
	void fewItemsAreNotClustered() {
		// 12 items less a tangle of 2 are too few to cluster
		items(12);
		dep(0, 1, 1);
		dep(1, 0, 1);
		for (int i = 2; i < 11; i += 2) {
			dep(i, i + 1, 5);
		}
		assertEquals("Tangle[N0, N1] N2 N3 N4 N5 N6 N7 N8 N9 N10 N11", group(new TangleClusterGrouping()));
	}

	@Test
	void taggedItems() {
		items(3);
		CodeNode inner = new CodeNode("inner", "package");
		nodes.get(2).addChild(inner);
		inner.setState(0, 1);
		nodes.get(1).setState(0, 1);

		assertEquals("N0 Tagged[N1] N2", group(new TagGrouping(true)));
		// also the item that holds a tagged one
		assertEquals("N0 Tagged[N1, N2]", group(new TagGrouping(false)));
	}
}
