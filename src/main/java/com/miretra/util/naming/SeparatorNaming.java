/*
 * Splits name text into parts on one separator character and joins parts back with it for display,
 * showing the root as "(root)". Resolution only checks the parts and returns the name unchanged,
 * and a name's identity name is the name itself.
 */
package com.miretra.util.naming;

import java.util.ArrayList;
import java.util.List;

/**
 * Names whose parts are joined by one separator character, e.g. "a.b.c" with '.'.
 */
public class SeparatorNaming implements NamingContext {

	/**
	 * Shared by every instance; having no parts, it is displayed as the root label.
	 */
	private static final QualifiedName ROOT = new QualifiedName();

	private final char separator;

	public SeparatorNaming(char separator) {
		this.separator = separator;
	}

	/**
	 * Every name with no empty part resolves to itself.
	 */
	@Override
	public ResolvedName resolveName(QualifiedName name) throws NamingException {
		// getNameFor never yields empty parts, but a QualifiedName built directly may hold empty
		// or null ones.
		for (String p : name.parts)
			if (p == null || p.length() == 0)
				throw new NamingException("Empty part in name \"" + toDisplayName(name) + "\"");
		return new ResolvedName(name);
	}

	@Override
	public QualifiedName getRootName() {
		return ROOT;
	}

	/**
	 * Empty parts (doubled, leading or trailing separators) are skipped.
	 */
	@Override
	public QualifiedName getNameFor(String fullyQualifiedName) {
		List<String> parts = new ArrayList<>();
		// Null text gives the root name; the quoted separator splits literally, so "a..b." with
		// '.' gives parts a and b.
		if (fullyQualifiedName != null)
			for (String p : fullyQualifiedName.split(java.util.regex.Pattern.quote(getSeparatorText())))
				if (p.length() > 0)
					parts.add(p);
		return new QualifiedName(parts.toArray(new String[0]));
	}

	@Override
	public String getSeparatorText() {
		return String.valueOf(separator);
	}

	@Override
	public String getRootLabel() {
		return "(root)";
	}

	@Override
	public String getPathText() {
		return "path";
	}

	@Override
	public int getSeparatorCode() {
		return separator;
	}

	@Override
	public String toDisplayName(QualifiedName name) {
		return name.isRoot() ? getRootLabel() : String.join(getSeparatorText(), name.parts);
	}

	@Override
	public char getSeparatorChar() {
		return separator;
	}

	@Override
	public QualifiedName identityName(QualifiedName name) {
		return name;
	}
}
