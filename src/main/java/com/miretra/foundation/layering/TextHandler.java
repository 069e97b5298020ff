package com.miretra.foundation.layering;

/**
 * A model handler that only holds a text.
 */
public class TextHandler implements ModelHandler {

	private final String text;

	public TextHandler(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
