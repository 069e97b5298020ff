package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.commands.ModelActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An action a user takes on cells of a diagram (by the kind of event that asks for it), run
 * through the action manager of its context.
 */
public abstract class LayeringAction extends ModelActivity {

	public static final String PRIMARY = "primary";

	public static final String SECONDARY = "secondary";

	public static final String EXPAND_FROM_PHYSICAL = "expand-from-physical";

	protected final List<CodeCell> cells;

	private final ActionContext context;

	protected LayeringAction(List<CodeCell> cells) {
		super(cells.isEmpty() ? null : cells.get(0).getRow().getOwner().getModel());
		this.cells = new ArrayList<>(cells);
		this.context = new ActionContext();
	}

	public ActionContext getContext() {
		return context;
	}
}
