package com.miretra.widgets.perspective;

import com.miretra.widgets.layout.LayoutComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.jdom2.Element;

/**
 * A perspective: a named view made of the components its "component" child elements name, with
 * the controller that drives them. The components are made at once, while the factory's
 * constructor arguments are the ones of this perspective.
 */
public class PerspectiveItem extends PerspectiveNode {

	private final Object controller;

	private final List<LayoutComponent> components = new ArrayList<LayoutComponent>();

	private JPanel view;

	public PerspectiveItem(Element element, PerspectiveContainer parent, PerspectiveComponentFactory factory,
			Object controller) {
		super(element, parent);
		this.controller = controller;
		for (Element c : element.getChildren("component"))
			components.add(factory.createComponent(c));
	}

	public Object getController() {
		return controller;
	}

	public List<LayoutComponent> getComponents() {
		return components;
	}

	/**
	 * The perspective's view: its components one under the other, in split panes.
	 */
	public synchronized Component getView() {
		if (view == null) {
			view = new JPanel(new BorderLayout());
			view.setName(getName());
			Component c = null;
			for (int i = components.size() - 1; i >= 0; i--) {
				Component next = components.get(i).getComponent();
				c = c == null ? next : new JSplitPane(JSplitPane.VERTICAL_SPLIT, next, c);
			}
			if (c != null)
				view.add(c, BorderLayout.CENTER);
		}
		return view;
	}
}
