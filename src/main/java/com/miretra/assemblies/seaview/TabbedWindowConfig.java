/*
 * Tabbed window configuration that creates the browser controller, browser container and menu
 * model, then builds a TabbedConfig from the "window" element. Lookups and selections search every
 * tab, and selecting an item also switches the tab pane to the tab that holds it. Its
 * BrowserConfig getters expose the language pack, help browser, metrics and publisher class to the
 * controller.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.S101Publisher;
import com.miretra.assemblies.plugin.wscommon.ProjectSavedNotifier;
import com.miretra.seaview.browser.BrowserConfig;
import com.miretra.seaview.browser.BrowserContainer;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.browser.HelpBrowser;
import com.miretra.seaview.browser.windowlets.DefaultBrowserContainer;
import com.miretra.seaview.metrics.config.MetricsConfiguration;
import com.miretra.util.xml.config.XmlConfig;
import com.miretra.widgets.perspective.PerspectiveItem;
import com.miretra.widgets.perspective.PerspectiveModel;
import com.miretra.widgets.perspective.PerspectiveSet;
import com.miretra.widgets.progress.TaskProgressController;

import org.jdom2.Element;

public class TabbedWindowConfig extends XmlConfig implements BrowserConfig {

	final BrowserController controller;

	private final BrowserContainer browser;

	private final ClientLanguagePack languagePack;

	private final TaskProgressController commandSet;

	private final TabbedConfig tabbedConfig;
	
	private final MetricsConfiguration metricsConfig;
	
	public TabbedWindowConfig(Element elWindow, S101Gui gui, boolean createSystemHiddenChecker) {
		super(elWindow);

		this.languagePack = gui.getLanguagePack();
		this.metricsConfig = gui.getMetricsConfig();
		
		// init command sets
		commandSet = new TaskProgressController();

		// controller is assigned before initialize because configure passes it to the new
		// TabbedConfig.
		this.controller = new BrowserController(gui, this, createSystemHiddenChecker, new ProjectSavedNotifier());
		this.browser = new DefaultBrowserContainer(this.controller);

		initialize(controller);

		// The TabbedConfig built in configure is expected to be child 0; any other type there
		// makes the cast fail.
		tabbedConfig = (TabbedConfig) getChildConfig(0);

	}

	@Override
	protected void configure(Object param) {
		new TabbedConfig(getElement("window"), this, this.controller);
	}

	@Override
	public BrowserContainer getBrowserContainer() {
		return browser;
	}

	@Override
	public ClientLanguagePack getLanguagePack() {
		return languagePack;
	}

	@Override
	public HelpBrowser getHelpBrowser() {
		// Fetches the browser registered as "ihelp" and casts its content, so a different content
		// type throws ClassCastException.
		return (HelpBrowser) getBrowserContainer().getBrowser("ihelp")
				.getContent();
	}

	@Override
	public TaskProgressController getMenuModel() {
		return commandSet;
	}

	@Override
	public PerspectiveModel getSelectedRoot() {
		ensureBuilt();
		// The selected tab index picks the matching entry because tabEntries is in tab order.
		int index = tabbedConfig.tabs.tabbedPane.getSelectedIndex();
		return tabbedConfig.tabEntries.get(index).perspectives
				.getModel();
	}

	@Override
	public PerspectiveItem findItem(String hierarchyName) {

		// Tabs are searched in order and the first match wins, so a name present in two tabs
		// resolves to the earlier tab; null means no tab has it.
		for (int i = 0; i < tabbedConfig.tabEntries.size(); i++) {
			PerspectiveModel root = tabbedConfig.tabEntries.get(i).perspectives
					.getModel();
			PerspectiveItem item = root.find(hierarchyName);
			if (item != null)
				return item;
		}

		return null;
	}

	@Override
	public void selectItem(PerspectiveItem item) {
		for (int index = 0; index < tabbedConfig.tabEntries.size(); index++) {

			PerspectiveSet perspectives = tabbedConfig.tabEntries
					.get(index).perspectives;

			// Items are compared by identity, so only the exact instance held in a set matches;
			// scanning continues after a match, so the tab pane ends on the last tab holding it.
			for (int i = 0; i < perspectives.getItemCount(); i++) {
				PerspectiveItem current = perspectives.getItem(i);
				if (current == item) {

					// select the item
					perspectives.getModel().select(current);

					// ensure the correct tab is selected
					if (index != tabbedConfig.tabs.tabbedPane.getSelectedIndex()) {
						tabbedConfig.tabs.tabbedPane.setSelectedIndex(index);
					}

				}
			}

		}

	}

	@Override
	public MetricsConfiguration getMetricsConfig() {
		return metricsConfig;
	}

    @Override
    public Class getPublisherClass() {
        // always use S101Publisher
        return S101Publisher.class;
    }

}
