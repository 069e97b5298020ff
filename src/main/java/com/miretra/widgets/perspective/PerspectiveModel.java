package com.miretra.widgets.perspective;

import java.util.ArrayList;
import java.util.List;

/**
 * The perspectives of a set and which one is selected; handlers hear of each new selection.
 */
public class PerspectiveModel {

	private final List<PerspectiveItem> items;

	private final List<PerspectiveHandler> handlers = new ArrayList<PerspectiveHandler>();

	private PerspectiveItem selection;

	PerspectiveModel(List<PerspectiveItem> items) {
		this.items = items;
	}

	/** @return the perspective of the given name, or null */
	public PerspectiveItem find(String name) {
		for (PerspectiveItem i : items)
			if (name.equals(i.getName()))
				return i;
		return null;
	}

	public void select(PerspectiveItem item) {
		if (!items.contains(item))
			return;
		PerspectiveItem old = selection;
		selection = item;
		for (PerspectiveHandler h : new ArrayList<PerspectiveHandler>(handlers))
			h.perspectiveSelected(old, item);
	}

	public PerspectiveItem getSelection() {
		return selection;
	}

	void addHandler(PerspectiveHandler h) {
		handlers.add(h);
	}
}
