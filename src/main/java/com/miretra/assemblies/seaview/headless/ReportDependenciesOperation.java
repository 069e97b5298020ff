package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.logging.HeadwayLogger;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Writes the model's dependencies to output-file: for every container, one "dependency" per pair
 * of its children where one uses the other, weighted by the number of item dependencies.
 */
public class ReportDependenciesOperation extends ReportOperation {

	public ReportDependenciesOperation(String name) {
		super(name);
	}

	@Override
	protected String getDescription() {
		return "Headless dependencies report";
	}

	@Override
	@SneakyThrows
	protected void run(OperationContext context) {
		super.run(context);
		java.io.File target = getOutputFile(context, true);
		Element root = newRoot("dependencies");
		addDependencies(buildModel(context, getProjectSpec(context)).root, root);
		writeXml(root, target);
		HeadwayLogger.info(root.getChildren().size() + " dependencies written");
	}

	/** Adds the dependencies among the children of the node and of every container below it. */
	static void addDependencies(CodeNode node, Element into) {
		if (!node.isIncluded() || !node.isContainer())
			return;
		for (GraphEdge e : node.getChildGraph(false).getEdges()) {
			CodeNode from = (CodeNode) e.from.data, to = (CodeNode) e.to.data;
			into.addContent(new Element("dependency").setAttribute("from", from.getName(true)).setAttribute("to", to.getName(true))
					.setAttribute("from-type", from.getTypeName()).setAttribute("to-type", to.getTypeName())
					.setAttribute("weight", String.valueOf(e.getWeight())));
		}
		for (NodeIterator i = node.childIterator(); i.hasNext();)
			addDependencies(i.next(), into);
	}
}
