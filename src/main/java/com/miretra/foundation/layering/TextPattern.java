/*
 * Holds a pattern text, optionally tied to the view node it came from, and splits it into
 * comma-separated segments for a layer model.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.util.errors.PatternException;

import java.util.ArrayList;

/**
 * A pattern given as text, optionally bound to the view node it was made from.
 */
public class TextPattern implements Pattern {

	private final String text;

	private final CodeNode node;

	public TextPattern(String text) {
		this(text, null);
	}

	public TextPattern(String text, CodeNode node) {
		this.text = text;
		this.node = node;
	}

	public boolean isEmpty() {
		return text == null || text.trim().length() == 0;
	}

	public String getText() {
		return text;
	}

	public String getPattern() {
		return text;
	}

	public CodeNode getViewNode() {
		return node;
	}

	public CodeNode getOwner() {
		return node;
	}

	public CodeNode getNode() {
		return node;
	}

	/**
	 * Null or blank text gives an empty list; otherwise each comma-separated part, trimmed,
	 * becomes one segment, so "a.b, c" gives two.
	 */
	public ArrayList<Segment> resolveSegments(LayerModel model) throws PatternException {
		ArrayList<Segment> list = new ArrayList<>();
		if (isEmpty()) {
			return list;
		}
		// Without a model, the segments use '.' as their path separator.
		char sep = model != null ? model.getPathSeparator() : '.';
		for (String part : text.split(",")) {
			String p = part.trim();
			// A part that is empty after trimming, as in "a,,b" or "a, ", fails the whole pattern.
			if (p.length() == 0) {
				throw new PatternException("Empty segment in pattern \"" + text + "\"");
			}
			list.add(new Segment(p, sep));
		}
		return list;
	}

	@java.lang.Override
	public String toString() {
		return text == null ? "" : text;
	}
}
