package com.miretra.foundation.restructuring.api;

/**
 * A restructuring action as stored in an action set: its type (move, rename, hide, show,
 * unhide), the pattern of the items it acts on and, for move and rename, what they become.
 */
public interface IAction {

	String getType();

	String getPattern();

	String getReplacement();
}
