/*
 * Reads an XML file with a SAX parser and hands each element's start, with its attributes, and
 * each element's end to one ElementHandler. A ResultException or RuntimeException thrown by the
 * handler is wrapped in a SAXException, which stops parsing; the caller unwraps it with
 * getException().
 */
package com.miretra.util.xml;

import com.miretra.util.properties.SimplePropertyMap;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Streams an XML file to an {@link ElementHandler}. Exceptions of the handler (e.g.
 * ResultException) come out wrapped in a SAXException. DTDs and external entities are not loaded.
 */
public final class XmlParser {

	private XmlParser() {
	}

	public static void parse(String filePath, ElementHandler handler) throws SAXException, IOException {
		try {
			SAXParserFactory f = SAXParserFactory.newInstance();
			// These three features are set before newSAXParser is called, so the parser it makes
			// neither expands external entities nor fetches a DTD that the file names.
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.newSAXParser().parse(new File(filePath), new DefaultHandler() {
				@Override
				public void startElement(String uri, String local, String qName, Attributes atts) throws SAXException {
					SimplePropertyMap map = new SimplePropertyMap();
					// Attributes are keyed by their qualified names, so a prefixed name such as
					// xml:lang keeps its prefix.
					for (int i = 0; i < atts.getLength(); i++)
						map.put(atts.getQName(i), atts.getValue(i));
					try {
						handler.startElement(qName, map);
					} catch (ResultException e) {
						throw new SAXException(e);
					} catch (RuntimeException e) {
						throw new SAXException(e);
					}
				}

				@Override
				public void endElement(String uri, String local, String qName) throws SAXException {
					try {
						handler.endElement(qName);
					} catch (RuntimeException e) {
						throw new SAXException(e);
					}
				}
			});
		} catch (ParserConfigurationException e) {
			// A factory that cannot make a parser is also reported as a SAXException, so callers
			// catch only the two declared exception types.
			throw new SAXException(e);
		}
	}
}
