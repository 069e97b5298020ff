/*
 * Window configuration for a single perspective set. It creates the browser controller with a save
 * notifier, a browser container and a menu model, then builds a WindowConfig from the "window"
 * element. Item lookups and selections go through that WindowConfig's perspective model. Its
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
import com.miretra.widgets.progress.TaskProgressController;

import org.jdom2.Element;

public class PerspectiveWindowConfig extends XmlConfig implements BrowserConfig {

	final BrowserController controller;

	private final BrowserContainer browser;

	private final ClientLanguagePack languagePack;

	private final TaskProgressController commandSet;

	private final WindowConfig windowConfig;
	
	private final MetricsConfiguration metricsConfig;

	public PerspectiveWindowConfig(Element elWindow, S101Gui gui, boolean createSystemHiddenChecker) {
		super(elWindow);
		this.languagePack = gui.getLanguagePack();
		this.metricsConfig = gui.getMetricsConfig();

		this.commandSet = new TaskProgressController();
		this.controller = new BrowserController(gui, this, createSystemHiddenChecker, new ProjectSavedNotifier());
		this.browser = new DefaultBrowserContainer(this.controller);

		// controller is assigned before this call because configure passes it to the new
		// WindowConfig.
		initialize(this.controller);

		// The WindowConfig built in configure is expected to be child 0; any other type there
		// makes the cast fail.
		this.windowConfig = (WindowConfig) getChildConfig(0);

	}

	@Override
	protected void configure(Object param) {
		new WindowConfig(getElement("window"), this, this.controller);
	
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
		return (HelpBrowser) getBrowserContainer().getBrowser("ihelp").getContent();
	}

	@Override
	public TaskProgressController getMenuModel() {
		return commandSet;
	}

	@Override
	public PerspectiveModel getSelectedRoot() {
		// Only this getter calls ensureBuilt; findItem and selectItem read the perspectives
		// directly.
		ensureBuilt();
		return this.windowConfig.perspectives.getModel();
	}

	@Override
	public PerspectiveItem findItem(String hierarchyName) {
		return this.windowConfig.perspectives.getModel()
				.find(hierarchyName);
	}

	@Override
	public void selectItem(PerspectiveItem item) {
		this.windowConfig.perspectives.getModel().select(item);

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
