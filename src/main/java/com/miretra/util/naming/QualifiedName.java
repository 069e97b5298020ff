package com.miretra.util.naming;

import java.util.Arrays;

/**
 * A name made of parts, from the outermost to the innermost. The root name has no parts.
 */
public final class QualifiedName {

	final String[] parts;

	public QualifiedName(String... parts) {
		this.parts = parts.clone();
	}

	boolean isRoot() {
		return parts.length == 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof QualifiedName && Arrays.equals(parts, ((QualifiedName) o).parts);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(parts);
	}

	@Override
	public String toString() {
		return String.join("/", parts);
	}
}
