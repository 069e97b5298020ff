package com.miretra.foundation.hiView;

/**
 * A virtual node of a meta model (e.g. a node standing for a diagram cell): its id can be set
 * from the node it mirrors.
 */
public class MetaNode extends CodeNode {

	public void setId(long id) {
		this.id = id;
	}

	/** The number of segments of the full name. */
	public int getNameTokenCount() {
		String n = getFullName(false);
		return n.length() == 0 ? 0 : n.split(java.util.regex.Pattern.quote(String.valueOf(separator()))).length;
	}

	public String getDefaultType() {
		return "meta";
	}
}
