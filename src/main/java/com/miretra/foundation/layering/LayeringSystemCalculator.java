package com.miretra.foundation.layering;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * Works out the violations of a model against the diagrams of an arch element: every code
 * dependency between items held by two cells of a diagram that the diagram's layering and
 * overrides do not allow.
 */
public class LayeringSystemCalculator {

	private final LayeringSystem system;

	private final boolean enforcedOnly;

	private final List<Violation> violations = new ArrayList<>();

	/**
	 * @param enforcedOnly if true, only diagrams with the "enforce" flag are checked
	 */
	public LayeringSystemCalculator(Element arch, boolean enforcedOnly) {
		this(new LayeringSystem(arch), enforcedOnly);
	}

	public LayeringSystemCalculator(LayeringSystem system, boolean enforcedOnly) {
		this.system = system;
		this.enforcedOnly = enforcedOnly;
	}

	/**
	 * Checks the model against the diagrams. The result holds a diagram element per checked
	 * diagram (name, description, enforce, its grid) with a violation element per pair of items
	 * whose dependencies break it: {@code <architecture><diagram name=".."><grid .../>
	 * <violation from=".." to=".." from-cell=".." to-cell=".." weight="3"/>...</diagram>...}.
	 */
	public Element calculate(ModelTree tree) {
		violations.clear();
		List<Object[]> deps = new ArrayList<>();
		collectDependencies(tree, tree.getRoot(), deps);
		Element result = new Element("architecture");
		for (int i = 0; i < system.getLayeringModelCount(); i++) {
			LayeringModel m = system.getLayeringModel(i);
			if (!enforcedOnly || m.isEnforce()) {
				Element d = new Element("diagram");
				d.setAttribute("name", m.getName() == null ? "" : m.getName());
				if (m.getDescription() != null) {
					d.setAttribute("description", m.getDescription());
				}
				d.setAttribute("enforce", String.valueOf(m.isEnforce()));
				d.addContent(m.toElement(0));
				for (Violation v : check(m, deps)) {
					d.addContent(v.toElement());
				}
				result.addContent(d);
			}
		}
		return result;
	}

	/**
	 * The item dependencies at or below the node, as {source, target, weight}; excluded items take
	 * no part.
	 */
	private static void collectDependencies(ModelTree tree, CodeNode n, List<Object[]> deps) {
		if (n.isExcluded())
			return;
		for (GraphNode g : n.getGraphNodes()) {
			for (GraphEdge e : g.getOutgoing()) {
				CodeNode t = tree.getCodeNode(e.to);
				if (t != null && t != n && t.isIncluded()) {
					deps.add(new Object[] { n, t, e.getWeight() });
				}
			}
		}
		for (CodeNode c : n.getChildren()) {
			collectDependencies(tree, c, deps);
		}
	}

	private List<Violation> check(LayeringModel m, List<Object[]> deps) {
		Map<String, Violation> found = new LinkedHashMap<>();
		List<CodeCell> cells = m.getCells();
		for (Object[] d : deps) {
			CodeNode s = (CodeNode) d[0];
			CodeNode t = (CodeNode) d[1];
			int w = Math.max(1, (Integer) d[2]);
			List<String> sn = names(s);
			List<String> tn = names(t);
			if (rank(m.getRootCell(), sn) >= 0 || rank(m.getRootCell(), tn) >= 0) {
				continue;
			}
			CodeCell cs = findCell(cells, sn);
			CodeCell ct = findCell(cells, tn);
			if (cs == null || ct == null || cs == ct || isAllowed(cs, ct)) {
				continue;
			}
			String key = sn.get(0) + "\n" + tn.get(0);
			Violation v = found.get(key);
			if (v == null) {
				found.put(key, v = new Violation(m.getName(), s, t, cs, ct));
			}
			v.weight += w;
		}
		violations.addAll(found.values());
		return new ArrayList<>(found.values());
	}

	/**
	 * The layering rule, unless an override between the cells or their ancestors says otherwise;
	 * the override nearest to the source cell, then to the target cell, wins.
	 */
	public static boolean isAllowed(CodeCell source, CodeCell target) {
		List<CodeCell> a = source.getAncestry();
		List<CodeCell> b = target.getAncestry();
		for (int i = a.size() - 1; i >= 0; i--) {
			for (int j = b.size() - 1; j >= 0; j--) {
				Override o = a.get(i).getLinkTo(b.get(j));
				if (o != null) {
					return o.isAllowed();
				}
			}
		}
		return source.canUse(target);
	}

	/**
	 * The qualified names of the node and its ancestors below the root, nearest first.
	 */
	public static List<String> names(CodeNode node) {
		List<String> list = new ArrayList<>();
		for (CodeNode n = node; n != null && !n.isRoot(); n = n.getParent()) {
			list.add(n.getQualifiedName(false));
		}
		if (list.isEmpty()) {
			list.add(node.getQualifiedName(false));
		}
		return list;
	}

	/**
	 * How specifically the cell matches the item: the literal length of the most specific of its
	 * segments that matches the item or one of its ancestors, or -1 if none does.
	 */
	private static int rank(CodeCell cell, List<String> names) {
		int best = -1;
		for (int k = 0; k < cell.getSegmentCount(); k++) {
			Segment seg = cell.getSegment(k);
			for (String name : names) {
				if (seg.matches(name)) {
					best = Math.max(best, seg.getLiteralLength());
					break;
				}
			}
		}
		return best;
	}

	/**
	 * The cell that holds an item: the one whose pattern matches it most specifically, the
	 * deepest on a tie, else the first.
	 */
	public static CodeCell findCell(List<CodeCell> cells, List<String> names) {
		CodeCell best = null;
		int bestRank = -1;
		for (CodeCell c : cells) {
			int r = c == null ? -1 : rank(c, names);
			if (r > bestRank || (r >= 0 && r == bestRank && c.getDepth() > best.getDepth())) {
				best = c;
				bestRank = r;
			}
		}
		return best;
	}

	/**
	 * The violations found by the last calculation.
	 */
	public List<Violation> getViolations() {
		return violations;
	}
}
