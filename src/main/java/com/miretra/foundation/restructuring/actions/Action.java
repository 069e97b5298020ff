/*
 * Holds one stored action as a type, pattern and optional replacement, and converts it to and from
 * an XML action element.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.restructuring.api.IAction;

import org.jdom2.Element;

/**
 * One stored action: {@code <action type="move" pattern="a.b.C" replacement="x.C"/>}.
 */
public class Action implements IAction {

	public static final String MOVE = "move";
	public static final String RENAME = "rename";
	public static final String HIDE = "hide";
	public static final String SHOW = "show";
	public static final String UNHIDE = "unhide";

	private final String type;
	private final String pattern;
	private final String replacement;

	public Action(String type, String pattern, String replacement) {
		this.type = type;
		this.pattern = pattern;
		this.replacement = replacement;
	}

	public Action(Element e) {
		// A missing type attribute reads as move; a missing pattern or replacement stays null.
		this(e.getAttributeValue("type", MOVE), e.getAttributeValue("pattern"), e.getAttributeValue("replacement"));
	}

	public String getType() {
		return type;
	}

	public String getPattern() {
		return pattern;
	}

	public String getReplacement() {
		return replacement;
	}

	public Element toElement() {
		Element e = new Element("action");
		e.setAttribute("type", type);
		// A null pattern is written as an empty attribute, so it reads back as an empty string
		// rather than null; a null replacement is left out and reads back as null.
		e.setAttribute("pattern", pattern == null ? "" : pattern);
		if (replacement != null) {
			e.setAttribute("replacement", replacement);
		}
		return e;
	}

	@Override
	public String toString() {
		return type + " " + pattern + (replacement != null ? " -> " + replacement : "");
	}
}
