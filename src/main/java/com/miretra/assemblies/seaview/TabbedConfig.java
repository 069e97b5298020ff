/*
 * Builds a tabbed window from XML. Each "tab" child becomes a TabEntry whose single "perspectives"
 * child is built into a PerspectiveSet through one shared PerspectiveFactory. A TabContainer is
 * then created, and a TabChangeListener keeps the controller in step with the selected tab.
 * tabEntries is filled in tab order, and other classes index it by the tab pane's selected index.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.xml.config.XmlConfig;
import com.miretra.util.xml.config.XmlConfigException;
import com.miretra.widgets.perspective.PerspectiveItem;
import com.miretra.widgets.perspective.PerspectiveSet;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.jdom2.Element;

public class TabbedConfig extends XmlConfig {

	TabContainer tabs;

	List<TabEntry> tabEntries = new ArrayList<TabEntry>();

	PerspectiveItem selectedItem = null;

	public TabbedConfig(Element element, XmlConfig parent,
			BrowserController controller) {
		super(element, parent);

		initialize(controller);
		
		bindPreferences(controller.getApplication().getPreferences());
		
	}

	@Override
	@SneakyThrows
	protected void configure(Object param) {

		BrowserController controller = (BrowserController) param;

		Class[] ctrClasses = new Class[] { RegionalController.class,
				Element.class };
		// Both slots start empty; PerspectiveFactory fills the controller and element slots while
		// nodes are built.
		Object[] ctrParams = new Object[] { null, null };

		PerspectiveFactory factory = new PerspectiveFactory(this, ctrClasses,
				ctrParams, controller);

		// At least one tab element is required; with none, the given message is reported.
		List children = getChildren("tab", 1, Integer.MAX_VALUE,
				"Tabbed conf requires at least one tab entry.");

		for (int i = 0; i < children.size(); i++) {

			// create the new tab
			Element el = (Element) children.get(i);
			// This counts child elements of any name, so a tab whose only child is not
			// "perspectives" passes here, and getChild below then returns null.
			if (el.getChildren().size() != 1) {
				throw new XmlConfigException(
						"A tab may contain only one, and only one, perspectives child. "
								+ el.getAttributeValue("name")
								+ " does not.");
			}

			// create tab entry
			TabEntry tabEntry = new TabEntry(this, el.getAttributeValue("name"),
					el.getAttributeValue("tooltip"));
			tabEntries.add(tabEntry);

			// create perspectives
			Element perspectivesEl = el.getChild("perspectives");
			tabEntry.perspectives = new PerspectiveSet(
					perspectivesEl, this, factory, "tab" + i, true);

			tabEntry.perspectives.attach(controller.getPerspectiveHandler());

		}

		// create tab container
		this.tabs = new TabContainer(controller, this);
		this.tabs.tabbedPane
				.addChangeListener(new TabChangeListener(this, controller));

		// ensure the location element
		if (configElement.getChild("location") == null) {
			addElement(configElement, "location");
		}

	}
}
