package com.miretra.seaview.browser.common.edges;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupHandler;
import com.miretra.widgets.popup.PopupMenuBuilder;

/**
 * 
 * Popup handler which supplies the relation displayed by an edge trees 
 * panel ...
 * 
 **/

public class EdgeTreesModeAdapter extends PopupHandler {

	final EdgeTreesPanel panel;
	
	/**
	 * 
	 * Constructs an adapter for the specified edge trees panel ...
	 * 
	 */
	 
	public EdgeTreesModeAdapter(EdgeTreesPanel panel, PopupMenuBuilder builder) {
		super(builder);
		this.panel = panel;
	}



	@Override
	protected void onPress(PopupContext context) {
		
		// Captured at press time, so the menu acts on the relation displayed when it opened.
		context.setValue(context.getComponent());
		context.setData(panel.getDisplayedRelation());
	}



	@Override
	protected void onSelect(PopupContext context) {
		
	}

	
	
}
