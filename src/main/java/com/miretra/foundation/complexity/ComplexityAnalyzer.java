package com.miretra.foundation.complexity;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.nodes.OrderedNode;

import java.util.Collections;
import java.util.List;

/**
 * Finds the tangles (strongly connected components among the children of a container) and the
 * fat containers (more dependencies among their children than the limit) of a tree.
 */
public class ComplexityAnalyzer {

	private final int fatLimit;

	private boolean active = true;

	private boolean detailed;

	/**
	 * @param fatLimit the number of dependencies among the children of a container above which it
	 *                 is fat
	 */
	public ComplexityAnalyzer(int fatLimit) {
		this.fatLimit = fatLimit;
	}

	/** An inactive analyzer finds nothing. */
	public void setActive(boolean active) {
		this.active = active;
	}

	/** A detailed analyzer logs each tangle and fat item. */
	public void setDetailed(boolean detailed) {
		this.detailed = detailed;
	}

	/**
	 * @param log  receives a line per finding when detailed
	 * @param deep if false, only the root's children are analysed
	 */
	public ComplexityResult analyze(ModelTree tree, StringBuffer log, boolean deep) {
		ComplexityResult r = new ComplexityResult();
		if (active)
			analyze(tree.root, r, log, deep);
		Collections.sort(r.tangles);
		Collections.sort(r.fat);
		return r;
	}

	private void analyze(CodeNode node, ComplexityResult r, StringBuffer log, boolean deep) {
		if (!node.isContainer() || node.isExcluded())
			return;
		Graph g = node.getChildGraph(false);
		int weight = 0;
		for (GraphEdge e : g.getEdges())
			weight += e.getWeight();
		int feedback = 0;
		for (List<GraphNode> comp : g.getStrongComponents())
			if (comp.size() > 1)
				feedback += Graph.feedbackWeight(comp);
		r.totalWeight += weight;
		r.tangledWeight += feedback;
		if (feedback > 0) {
			r.tangles.add(new OrderedNode(node, feedback, node.getDepth()));
			if (detailed)
				log.append("tangle in ").append(node.getFullName(false)).append(": ").append(feedback).append('\n');
		}
		int fat = g.getEdges().size();
		r.totalFat += fat;
		if (fat > fatLimit) {
			r.excessFat += fat - fatLimit;
			r.fat.add(new OrderedNode(node, fat, node.getDepth()));
			if (detailed)
				log.append("fat ").append(node.getFullName(false)).append(": ").append(fat).append('\n');
		}
		if (deep || node.isRoot())
			for (CodeNode c : node.getChildren())
				analyze(c, r, log, deep);
	}
}
