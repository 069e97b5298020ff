package com.miretra.widgets.interaction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Mouse listener that passes every click on the components it listens to through its handlers,
 * each resolving and then activating its own event.
 */
public class InteractionSupport extends MouseAdapter {

	final List<InteractionHandler> handlers = new ArrayList<>();

	@Override
	public void mouseClicked(MouseEvent e) {
		for (InteractionHandler h : new ArrayList<>(handlers)) {
			InteractionEvent ev = new InteractionEvent(e);
			h.resolve(ev);
			h.activate(ev);
		}
	}
}
