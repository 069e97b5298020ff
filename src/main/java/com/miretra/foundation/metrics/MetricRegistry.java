package com.miretra.foundation.metrics;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The metrics known by name (the codes used in metrics configurations such as conf/xs.xml):
 * <ul>
 * <li>Gnlc, "Tangled" (alias Tanglicity): for a container, the weight of the dependencies among
 * its children that would have to go to remove all cycles, in % of all dependency weight among
 * them;</li>
 * <li>Gedges, "Dependencies": for a container, the number of dependency edges among its
 * children;</li>
 * <li>Fat: edges among the children of a container, the size of a leaf;</li>
 * <li>Size: the number of leaf items at or below a node.</li>
 * </ul>
 */
public class MetricRegistry {

	private static final MetricRegistry DEFAULT = new MetricRegistry();

	private final Map<String, Metric> metrics = new LinkedHashMap<String, Metric>();

	public MetricRegistry() {
		Metric tangled = new Metric("Gnlc") {
			public Number compute(CodeNode node) {
				return node.isContainer() ? (Number) tanglicity(node.getChildGraph(false)) : null;
			}
		};
		tangled.setLabel("Tangled");
		tangled.setDescription("Measure of the degree to which an item contains tangled dependencies");
		Metric edges = new Metric("Gedges") {
			public Number compute(CodeNode node) {
				return node.isContainer() ? (Number) CompositeMetric.dependencyCount(node) : null;
			}
		};
		edges.setLabel("Dependencies");
		Metric size = new Metric("Size") {
			public Number compute(CodeNode node) {
				return node.getSize();
			}
		};
		CompositeMetric fat = new CompositeMetric("Fat", new Metric[] { size });
		fat.setDescription("Measure of the (compositional/cyclomatic) complexity of an item");
		register(tangled);
		register(edges);
		register(size);
		register(fat);
		metrics.put("tanglicity", tangled);
	}

	/** The registry of the standard metrics. */
	public static MetricRegistry getDefault() {
		return DEFAULT;
	}

	public void register(Metric m) {
		metrics.put(m.getName().toLowerCase(), m);
	}

	/**
	 * The metric with the name (or label), ignoring case.
	 *
	 * @throws IllegalArgumentException if there is none
	 */
	public Metric getMetric(String name) {
		Metric m = findMetric(name);
		if (m == null)
			throw new IllegalArgumentException("Unknown metric: " + name);
		return m;
	}

	/** The metric with the name (or label), ignoring case, or null. */
	public Metric findMetric(String name) {
		Metric m = metrics.get(name.toLowerCase());
		if (m == null)
			for (Metric x : metrics.values())
				if (x.getLabel().equalsIgnoreCase(name))
					return x;
		return m;
	}

	/**
	 * The tangled share of a graph: the feedback weight of its tangles in % of all its edge
	 * weight (0 without edges).
	 */
	public static double tanglicity(Graph g) {
		int total = CompositeMetric.dependencyWeight(g);
		if (total == 0)
			return 0;
		int feedback = 0;
		for (List<GraphNode> comp : g.getStrongComponents())
			if (comp.size() > 1)
				feedback += Graph.feedbackWeight(comp);
		return 100.0 * feedback / total;
	}
}
