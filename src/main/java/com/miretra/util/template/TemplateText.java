package com.miretra.util.template;

import java.util.ArrayList;
import java.util.List;

/**
 * A text with <code>${name}</code> variables, split into segments: plain text and variables. A
 * variable segment's text is its raw <code>${name}</code>, so an unexpanded template reads as the
 * original text. An unclosed <code>${</code> stays plain text.
 */
public class TemplateText {

	private final String text;

	private final List<String> segments = new ArrayList<String>();

	private final List<String> names = new ArrayList<String>();

	public TemplateText(String text) {
		this.text = text;
		int pos = 0;
		while (pos < text.length()) {
			int start = text.indexOf("${", pos);
			int end = start < 0 ? -1 : text.indexOf('}', start + 2);
			if (end < 0) {
				add(text.substring(pos), null);
				break;
			}
			if (start > pos) {
				add(text.substring(pos, start), null);
			}
			add(text.substring(start, end + 1), text.substring(start + 2, end).trim());
			pos = end + 1;
		}
	}

	private void add(String segment, String name) {
		segments.add(segment);
		names.add(name);
	}

	public int segmentCount() {
		return segments.size();
	}

	public boolean isVariable(int i) {
		return names.get(i) != null;
	}

	/**
	 * @return the name inside <code>${...}</code>, or null for plain text
	 */
	public String variableName(int i) {
		return names.get(i);
	}

	public String segmentText(int i) {
		return segments.get(i);
	}

	@Override
	public String toString() {
		return text;
	}
}
