package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.CodeNode;

/**
 * A measure of tree nodes, e.g. "Tangled" or "Fat". Metrics are identified by their name (the
 * code used in the metrics configuration); the label is what users see.
 */
public abstract class Metric {

	private final String name;

	private String label;

	private String description;

	protected Metric(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label != null ? label : name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return The value for the node, or null where the metric does not apply.
	 */
	public abstract Number compute(CodeNode node);

	public String toString() {
		return getLabel();
	}
}
