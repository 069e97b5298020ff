package com.miretra.seaview.browser;

import com.miretra.seaview.metrics.config.MetricsConfiguration;
import com.miretra.widgets.perspective.PerspectiveItem;
import com.miretra.widgets.perspective.PerspectiveModel;
import com.miretra.widgets.progress.TaskProgressController;

/**
 * The configuration of a browser window: its perspectives, help browser, task controller and the
 * language pack it works for.
 */
public interface BrowserConfig {

	BrowserContainer getBrowserContainer();

	ClientLanguagePack getLanguagePack();

	HelpBrowser getHelpBrowser();

	/** The controller that runs (and shows the progress of) the window's tasks */
	TaskProgressController getMenuModel();

	PerspectiveModel getSelectedRoot();

	/** @return the perspective of the given name, or null */
	PerspectiveItem findItem(String hierarchyName);

	void selectItem(PerspectiveItem item);

	MetricsConfiguration getMetricsConfig();

	Class getPublisherClass();
}
