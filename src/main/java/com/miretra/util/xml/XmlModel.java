package com.miretra.util.xml;

import org.jdom2.Element;

/**
 * Something that holds its data as an XML tree.
 */
public interface XmlModel {

	Element getRoot();
}
