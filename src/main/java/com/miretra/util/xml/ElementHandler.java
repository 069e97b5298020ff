package com.miretra.util.xml;

import com.miretra.util.properties.PropertyMap;

/**
 * Receives the elements that {@link XmlParser} reads, with their attributes. A handler can end
 * parsing early with a result by throwing {@link ResultException}.
 */
public interface ElementHandler {

	void startElement(String name, PropertyMap attributes) throws ResultException;

	void endElement(String name);
}
