package com.miretra.widgets.actions;

/**
 * The actions of a window, to which language packs add their own.
 */
public class ActionContext extends ActionRegistry {
}
