/*
 * Builds a single window of perspectives from the element's "perspectives" child and attaches it
 * to the controller's perspective handler. When the application has a frame, the set's view
 * becomes its central component.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.xml.config.XmlConfig;
import com.miretra.widgets.perspective.PerspectiveSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;

import org.jdom2.Element;

/**
 * A window showing a single set of perspectives, from the "perspectives" child of its element.
 */
class WindowConfig extends XmlConfig {

	PerspectiveSet perspectives;

	/**
	 * configure casts its param to BrowserController, so the controller must be what initialize
	 * receives.
	 */
	WindowConfig(Element element, XmlConfig parent, BrowserController controller) {
		super(element, parent);
		initialize(controller);
	}

	@Override
	protected void configure(Object param) {
		BrowserController controller = (BrowserController) param;
		PerspectiveFactory factory = new PerspectiveFactory(null,
				new Class[] { RegionalController.class, Element.class }, new Object[] { null, null }, controller);
		perspectives = new PerspectiveSet(getElement("perspectives"), this, factory, "window", true);
		perspectives.attach(controller.getPerspectiveHandler());
		JFrame frame = controller.getApplication().getFrame();
		if (frame != null) {
			Container c = frame.getContentPane();
			// The cast assumes the content pane uses BorderLayout. Any earlier central component
			// is removed first so that the two do not overlap.
			Component old = ((BorderLayout) c.getLayout()).getLayoutComponent(BorderLayout.CENTER);
			if (old != null)
				c.remove(old);
			c.add(perspectives.getView(), BorderLayout.CENTER);
			// Revalidating lays the pane out again after the swap. Without a frame, the
			// perspectives are built but not shown.
			c.validate();
		}
	}
}
