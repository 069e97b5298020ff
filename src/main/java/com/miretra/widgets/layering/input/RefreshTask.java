package com.miretra.widgets.layering.input;

import java.util.List;

/**
 * Refreshes links of a layout later, on the event thread.
 */
class RefreshTask implements Runnable {

	private final ItemLayout layout;

	private final List links;

	RefreshTask(ItemLayout layout, List links) {
		this.layout = layout;
		this.links = links;
	}

	public void run() {
		// refresh defers again while canvas activities still run
		layout.refresh(links);
	}
}
