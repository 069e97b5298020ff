package com.miretra.util.transform;

import com.miretra.util.naming.NamingContext;

import java.util.Objects;

/**
 * A transformation of names: items whose name matches the pattern are renamed after the
 * replacement. Two transformations with the same pattern and replacement are equal.
 */
public class Transformation {

	private final NamingContext naming;

	private final String pattern;

	private final String replacement;

	public Transformation(NamingContext naming, String pattern, String replacement) {
		this.naming = naming;
		this.pattern = pattern;
		this.replacement = replacement;
	}

	public String getPattern() {
		return pattern;
	}

	/** The new name, or null for none */
	public String getReplacement() {
		return replacement;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Transformation && Objects.equals(pattern, ((Transformation) o).pattern)
				&& Objects.equals(replacement, ((Transformation) o).replacement);
	}

	@Override
	public int hashCode() {
		return Objects.hash(pattern, replacement);
	}

	@Override
	public String toString() {
		return pattern + " -> " + replacement;
	}
}
