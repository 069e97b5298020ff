/*
 * Reads the name, url and email attributes of a provider element through
 * XmlUtils.requireAttribute; only the name is exposed, as the label.
 */
package com.miretra.runner;

import com.miretra.util.xml.XmlUtils;

import org.jdom2.Element;

public class XmlProvider implements Labelled {

	private final String name;

	private final String url;
	
	private final String email;

	public XmlProvider(Element elProvider) {
		this.name = XmlUtils.requireAttribute(elProvider, "name").getValue();
		this.url = XmlUtils.requireAttribute(elProvider, "url").getValue();
		this.email = XmlUtils.requireAttribute(elProvider, "email").getValue();
	}
	
	@Override
	public String label() {
		return name;
	}

}
