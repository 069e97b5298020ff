package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.util.errors.PatternException;

import java.util.ArrayList;

/**
 * The pattern of a layer cell: which model items the cell holds. toString() gives the text saved
 * in the diagram.
 */
public interface Pattern {

	boolean isEmpty();

	/**
	 * The pattern text, e.g. "com.acme.ui.*" or "a.b, a.c"; may be null.
	 */
	String getText();

	/**
	 * The pattern text (the same as getText).
	 */
	String getPattern();

	/**
	 * The view node the pattern was made from, or null.
	 */
	CodeNode getViewNode();

	/**
	 * The node that owns the pattern (the view node), or null.
	 */
	CodeNode getOwner();

	/**
	 * The node the pattern is bound to, or null.
	 */
	CodeNode getNode();

	/**
	 * Splits the text into its comma-separated segments, using the model's separator.
	 */
	ArrayList<Segment> resolveSegments(LayerModel model) throws PatternException;
}
