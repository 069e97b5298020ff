package com.miretra.foundation.layering.commands;

import com.miretra.foundation.layering.LayeringModel;

/**
 * Sets the excludes pattern of a diagram, or adds to it.
 */
public class SetDiagramExcludesCommand extends ModelActivity {

	private final String value;

	private final boolean append;

	/**
	 * @param append if true, the value is added to the current excludes
	 */
	public SetDiagramExcludesCommand(LayeringModel model, String value, boolean append) {
		super(model);
		this.value = value;
		this.append = append;
	}

	public String execute() {
		String v = CellCommand.text(value);
		String old = model.getRootCell().hasPattern() ? model.getRootCell().getPattern().getText() : null;
		if (append && old != null) {
			v = v == null ? old : old + ", " + v;
		}
		if (v == null) {
			model.getRootCell().clearExcludes();
		} else {
			model.getRootCell().setExcludes(v);
		}
		return null;
	}
}
