package com.miretra.util.pattern;

import com.miretra.util.errors.PatternException;

/**
 * A text pattern in which the wildcard character matches any run of characters (also none).
 */
public class WildcardPattern {

	private final String text;

	private final String[] parts;

	public WildcardPattern(String text, char wildcard) throws PatternException {
		if (text == null || text.length() == 0)
			throw new PatternException("Empty pattern");
		this.text = text;
		this.parts = text.split(java.util.regex.Pattern.quote(String.valueOf(wildcard)), -1);
	}

	public int getWildcardCount() {
		return parts.length - 1;
	}

	/**
	 * Returns the number of characters other than wildcards.
	 */
	int getLiteralLength() {
		return text.length() - getWildcardCount();
	}

	public boolean matches(String s) {
		if (parts.length == 1)
			return text.equals(s);
		if (!s.startsWith(parts[0]))
			return false;
		int pos = parts[0].length();
		for (int i = 1; i < parts.length - 1; i++) {
			int at = s.indexOf(parts[i], pos);
			if (at < 0)
				return false;
			pos = at + parts[i].length();
		}
		String last = parts[parts.length - 1];
		return s.length() - last.length() >= pos && s.endsWith(last);
	}

	@Override
	public String toString() {
		return text;
	}
}
