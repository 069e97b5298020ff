package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.NodeType;
import com.miretra.seaview.pages.CollectionContext;
import com.miretra.util.xml.Collector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;

/**
 * Finds the tangles of the model: among the children of each container, every group of more
 * than one child that depend on each other in a cycle. Writes a "tanglicities" section with the
 * tangles and the share of items that are in one.
 */
public abstract class AbstractTanglicitiesCollector implements Collector {

	/** The types of container whose children are checked; none means every container. */
	protected abstract NodeType[] getNodeTypes();

	/** What the report calls an item, e.g. "Module". */
	protected abstract String getItemLabel();

	public void collect(CollectionContext context) {
		context.progress.begin("Collecting tangles");
		CodeNode root = context.getRootNode(true);
		Element section = new Element("tanglicities").setAttribute("item-label", getItemLabel());
		List<CodeNode> members = new ArrayList<CodeNode>();
		scan(root, section, members);

		// items in a tangle, each counted once even where tangles nest
		Set<CodeNode> set = new HashSet<CodeNode>(members);
		long tangled = 0;
		for (CodeNode m : members) {
			boolean nested = false;
			for (CodeNode p = m.getParent(); p != null && !nested; p = p.getParent())
				nested = set.contains(p);
			if (!nested)
				tangled += m.getSize();
		}
		int size = root.getSize();
		section.setAttribute("items", String.valueOf(size));
		section.setAttribute("tangled-items", String.valueOf(tangled));
		section.setAttribute("tanglicity", String.valueOf(size == 0 ? 0 : Math.round(tangled * 1000.0 / size) / 10.0));

		context.getRootElement().removeChildren(section.getName());
		context.getRootElement().addContent(section);
		context.progress.end();
	}

	private void scan(CodeNode node, Element section, List<CodeNode> members) {
		if (!node.isIncluded() || !node.isContainer())
			return;
		if (accepts(node)) {
			for (List<GraphNode> comp : node.getChildGraph(false).getStrongComponents()) {
				if (comp.size() < 2)
					continue;
				Element tangle = new Element("tangle").setAttribute("parent", node.getName(true))
						.setAttribute("size", String.valueOf(comp.size()))
						.setAttribute("feedback-weight", String.valueOf(Graph.feedbackWeight(comp)));
				for (GraphNode gn : comp) {
					CodeNode m = (CodeNode) gn.data;
					members.add(m);
					tangle.addContent(new Element("item").setAttribute("name", m.getName(true)).setAttribute("type", m.getTypeName()));
				}
				section.addContent(tangle);
			}
		}
		for (NodeIterator i = node.childIterator(); i.hasNext();)
			scan(i.next(), section, members);
	}

	private boolean accepts(CodeNode node) {
		NodeType[] types = getNodeTypes();
		if (types == null || types.length == 0)
			return true;
		for (NodeType t : types)
			if (t.key().equals(node.getType()))
				return true;
		return false;
	}
}
