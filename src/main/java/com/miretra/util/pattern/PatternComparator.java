package com.miretra.util.pattern;

/**
 * Decides which of two wildcard patterns is the more specific.
 */
public class PatternComparator {

	/**
	 * Returns the more specific pattern: the one whose matches are all matched by the other; else
	 * the one with more literal characters, then fewer wildcards. On a tie b is returned, so a is
	 * returned only when it is strictly more specific.
	 */
	public WildcardPattern moreSpecific(WildcardPattern a, WildcardPattern b) {
		boolean aInB = b.matches(a.toString()), bInA = a.matches(b.toString());
		if (aInB != bInA)
			return aInB ? a : b;
		if (a.getLiteralLength() != b.getLiteralLength())
			return a.getLiteralLength() > b.getLiteralLength() ? a : b;
		return a.getWildcardCount() < b.getWildcardCount() ? a : b;
	}
}
