package com.miretra.util.naming;

/**
 * The result of resolving a name in a {@link NamingContext}: the name it stands for.
 */
public final class ResolvedName {

	private final QualifiedName name;

	public ResolvedName(QualifiedName name) {
		this.name = name;
	}

	public QualifiedName getName() {
		return name;
	}

	@Override
	public String toString() {
		return String.valueOf(name);
	}
}
