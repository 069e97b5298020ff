package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.GraphCodeNode;
import com.miretra.foundation.hiView.HiViewSource;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.foundation.layering.LayeringSystemCalculator;

import java.util.List;

import org.jdom2.Element;

/**
 * The physical diagrams of a project at runtime: each diagram is a layering node whose cells
 * (layer rows) hold the entities of the model they match.
 */
public class PhysicalLayeringSystem extends LayeringSystem {

	protected RuntimeOrdering ordering;

	protected HiViewSource viewSource;

	private ModelTree tree;

	public PhysicalLayeringSystem(char separator) {
		super(separator);
	}

	public PhysicalLayeringSystem(Element arch) {
		super(arch);
	}

	@Override
	public LayeringNode createModel() {
		return new LayeringNode(new RuntimeContainer(separator));
	}

	/**
	 * Adds a diagram; a plain one is copied into a layering node first.
	 */
	@Override
	public void addLayeringModel(LayeringModel model) {
		LayeringNode node;
		if (model instanceof LayeringNode) {
			node = (LayeringNode) model;
		} else {
			node = createModel();
			node.setName(model.getName());
			node.setEnforce(model.isEnforce());
			node.setStrict(model.isStrict());
			node.copyDiagram(model);
		}
		node.setId(models.size());
		super.addLayeringModel(node);
	}

	public LayeringNode getLayeringNode(int index) {
		return (LayeringNode) getLayeringModel(index);
	}

	public void setOrdering(RuntimeOrdering ordering) {
		this.ordering = ordering;
	}


	public void setModel(HiViewSource viewSource, ModelTree tree) {
		this.viewSource = viewSource;
		this.tree = tree;
	}


	/**
	 * Puts each outermost entity of the model into the cell of each diagram that holds it.
	 */
	public void buildIndexes() {
		for (int i = 0; i < getLayeringModelCount(); i++) {
			LayeringNode node = getLayeringNode(i);
			List<CodeCell> cells = node.getCells();
			for (CodeCell c : cells) {
				if (c instanceof LayerRow) {
					((LayerRow) c).getChildren().clear();
				}
			}
			if (tree != null && tree.getRoot() != null) {
				index(tree.getRoot(), cells);
			}
			node.refreshItems(true);
		}
	}

	private void index(CodeNode n, List<CodeCell> cells) {
		if (n instanceof GraphCodeNode) {
			CodeCell c = LayeringSystemCalculator.findCell(cells, LayeringSystemCalculator.names(n));
			if (c instanceof LayerRow) {
				((LayerRow) c).getChildren().add(((GraphCodeNode) n).graphNode());
			}
			return;
		}
		for (Object child : n.getChildren()) {
			index((CodeNode) child, cells);
		}
	}
}
