package com.miretra.foundation.layering;

/**
 * Settings for creating layering models: the separator of qualified names and a name.
 */
public class LayeringConfig {

	protected final char separator;

	private String name;

	public LayeringConfig(char separator) {
		this.separator = separator;
	}

	public LayeringModel createModel() {
		return new LayeringModel(new LayeringMap(separator));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
