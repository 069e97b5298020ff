/*
 * Wraps a generic perspective item so that its controller is typed as a regional controller, and
 * callers get it without casting.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.perspective.PerspectiveComponentFactory;
import com.miretra.widgets.perspective.PerspectiveContainer;
import com.miretra.widgets.perspective.PerspectiveItem;

import org.jdom2.Element;

/**
 * A perspective driven by a {@link RegionalController}.
 */
public class RegionalPerspective extends PerspectiveItem {

	public RegionalPerspective(Element el, PerspectiveContainer parent, PerspectiveComponentFactory factory,
			RegionalController controller) {
		// The controller handed up here is the one getController later casts back.
		super(el, parent, factory, controller);
	}

	@Override
	public RegionalController getController() {
		// The cast relies on the constructor accepting only a RegionalController.
		return (RegionalController) super.getController();
	}
}
