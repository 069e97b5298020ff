package com.miretra.widgets.perspective;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.layout.LayoutComponent;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdom2.Element;

/**
 * Makes the nodes of a perspective tree and the components of its perspectives. A component
 * element names its class in the "class" attribute; the class is made with the constructor of the
 * given parameter classes, from {@link #constructorArgs} (which subclasses fill per element).
 */
public class PerspectiveComponentFactory {

	private final Class[] constructorClasses;

	protected final Object[] constructorArgs;

	public PerspectiveComponentFactory(Class[] constructorClasses, Object[] constructorArgs) {
		this.constructorClasses = constructorClasses;
		this.constructorArgs = constructorArgs;
	}

	/**
	 * Makes the component the element names. A class that fails to load or construct gives a
	 * component showing the error.
	 */
	public LayoutComponent createComponent(Element el) {
		String title = el.getAttributeValue("title");
		try {
			Object o = Class.forName(el.getAttributeValue("class")).getConstructor(constructorClasses)
					.newInstance(constructorArgs);
			if (o instanceof LayoutComponent)
				return (LayoutComponent) o;
			return new LayoutComponent((Component) o, title);
		} catch (Exception e) {
			Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
			HeadwayLogger.logStackTrace(t);
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			JTextArea text = new JTextArea("Error loading component " + el.getAttributeValue("class") + "\n" + sw);
			text.setEditable(false);
			return new LayoutComponent(new JScrollPane(text), title);
		}
	}

	/**
	 * Makes the node of the element: a perspective for "perspective", else a group.
	 */
	public PerspectiveNode createNode(Element el, PerspectiveContainer parent) {
		if ("perspective".equals(el.getName()))
			return new PerspectiveItem(el, parent, this, null);
		return new PerspectiveContainer(el, parent, this);
	}
}
