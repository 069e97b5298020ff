package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.runtime.api.IViolation;

import org.jdom2.Element;

/**
 * A dependency of the model that a diagram does not allow: from one item to another, between the
 * cells that hold them, with the number of code dependencies it stands for.
 */
public class Violation implements IViolation {

	private final String diagram;
	private final String source;
	private final String target;
	private final String sourceCell;
	private final String targetCell;
	int weight;
	private final CodeNode sourceNode;

	Violation(String diagram, CodeNode source, CodeNode target, CodeCell sourceCell, CodeCell targetCell) {
		this.diagram = diagram;
		this.source = source.getQualifiedName(false);
		this.target = target.getQualifiedName(false);
		this.sourceCell = sourceCell.getQualifiedName();
		this.targetCell = targetCell.getQualifiedName();
		this.sourceNode = source;
	}

	/**
	 * The model item the violation starts from, if it was worked out in this run.
	 */
	public CodeNode getSourceNode() {
		return sourceNode;
	}

	public String getDiagram() {
		return diagram;
	}

	public String getSource() {
		return source;
	}

	public String getTarget() {
		return target;
	}

	public String getSourceCell() {
		return sourceCell;
	}

	public String getTargetCell() {
		return targetCell;
	}

	public int getWeight() {
		return weight;
	}

	public Element toElement() {
		Element e = new Element("violation");
		e.setAttribute("from", source);
		e.setAttribute("to", target);
		e.setAttribute("from-cell", sourceCell == null ? "" : sourceCell);
		e.setAttribute("to-cell", targetCell == null ? "" : targetCell);
		e.setAttribute("weight", String.valueOf(weight));
		return e;
	}

	@java.lang.Override
	public String toString() {
		return "[" + diagram + "] " + source + " -> " + target + " (" + sourceCell + " may not use " + targetCell + ", "
				+ weight + ")";
	}
}
