package com.miretra.foundation.hiView;

/**
 * A description of a node for the user.
 */
public class NodeDescription {

	private final String text;

	public NodeDescription(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
