package com.miretra.foundation.layering;

/**
 * One comma-separated part of a cell pattern. '*' matches any text, '?' any text within one
 * level (no separator). A segment without wildcards matches the named item and everything in it.
 */
public class Segment {

	private final String text;

	private final java.util.regex.Pattern regex;

	public Segment(String text, char separator) {
		this.text = text;
		StringBuilder sb = new StringBuilder();
		StringBuilder lit = new StringBuilder();
		for (char ch : text.toCharArray()) {
			if (ch == '*' || ch == '?') {
				if (lit.length() > 0) {
					sb.append(java.util.regex.Pattern.quote(lit.toString()));
					lit.setLength(0);
				}
				sb.append(ch == '*' ? ".*" : "[^" + java.util.regex.Pattern.quote(String.valueOf(separator)) + "]*");
			} else {
				lit.append(ch);
			}
		}
		if (lit.length() > 0) {
			sb.append(java.util.regex.Pattern.quote(lit.toString()));
		}
		this.regex = java.util.regex.Pattern.compile(sb.toString());
	}

	public String getText() {
		return text;
	}

	/**
	 * How specific the segment is: the number of its characters that are not wildcards.
	 */
	public int getLiteralLength() {
		return text.replace("*", "").replace("?", "").length();
	}

	/**
	 * Whether the qualified name matches this segment exactly.
	 */
	public boolean matches(String name) {
		return name != null && regex.matcher(name).matches();
	}

	@java.lang.Override
	public String toString() {
		return text;
	}
}
