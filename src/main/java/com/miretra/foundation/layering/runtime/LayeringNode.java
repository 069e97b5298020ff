package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayeringModel;

import org.jdom2.Element;

/**
 * A diagram of a physical layering system at runtime, known by its index in the system.
 */
public class LayeringNode extends LayeringRuntime {

	private int id = -1;

	public LayeringNode(RuntimeContainer parent) {
		super(parent);
	}

	public int getId() {
		return id;
	}

	void setId(int id) {
		this.id = id;
	}

	/**
	 * The diagram as XML (a grid element).
	 */
	public Element getElement(int flags) {
		return toElement(flags);
	}

	/**
	 * Takes over the grid and settings of a plain diagram.
	 */
	void copyDiagram(LayeringModel m) {
		loadRows(m.toElement(0));
		setDescription(m.getDescription());
		setLocked(m.isLocked());
	}
}
