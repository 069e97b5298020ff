package com.miretra.widgets.twin;

import java.awt.Component;

/**
 * Makes the components of a {@link TwinPane} and hears when its sides change.
 */
public interface TwinPaneContent {

	Component createCenterComponent();

	/** @param side -1 for the left side, 1 for the right */
	Component createSideComponent(int side);

	/** The side (-1 or 1) of the pane was replaced */
	void paneChanged(TwinPane container, int which);
}
