package com.miretra.foundation.layering.runtime.api;

import org.jdom2.Element;

/**
 * A violation read from a violation element (see Violation.toElement); the diagram is named by the
 * element's "diagram" attribute.
 */
public class XmlViolation implements IViolation {

	private final Element e;

	public XmlViolation(Element e) {
		this.e = e;
	}

	public String getDiagram() {
		return e.getAttributeValue("diagram");
	}

	public String getSource() {
		return e.getAttributeValue("from");
	}

	public String getTarget() {
		return e.getAttributeValue("to");
	}

	public String getSourceCell() {
		return e.getAttributeValue("from-cell");
	}

	public String getTargetCell() {
		return e.getAttributeValue("to-cell");
	}

	public int getWeight() {
		try {
			return Integer.parseInt(e.getAttributeValue("weight", "1"));
		} catch (NumberFormatException ex) {
			return 1;
		}
	}
}
