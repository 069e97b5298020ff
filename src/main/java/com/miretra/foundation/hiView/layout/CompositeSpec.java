package com.miretra.foundation.hiView.layout;

/**
 * The key and name of a composite: a node that groups items across the hierarchy.
 */
public class CompositeSpec {

	public final String name;

	public CompositeSpec(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
