package com.miretra.util.naming;

/**
 * A naming scheme: how qualified names are split into parts, shown and resolved.
 */
public interface NamingContext {

	ResolvedName resolveName(QualifiedName name) throws NamingException;

	QualifiedName getRootName();

	/** Splits a fully qualified name text into a name */
	QualifiedName getNameFor(String fullyQualifiedName);

	String getSeparatorText();

	/** The label shown for the root (empty) name */
	String getRootLabel();

	/** A word for a name's path, for use in user texts */
	String getPathText();

	/** The separator as a character code */
	int getSeparatorCode();

	String toDisplayName(QualifiedName name);

	char getSeparatorChar();

	/** The canonical name under which the name is identified */
	QualifiedName identityName(QualifiedName name);
}
