package com.miretra.util.xml.config;

/**
 * Raised for a configuration XML that does not have the expected structure.
 */
public class XmlConfigException extends RuntimeException {

	public XmlConfigException(String message) {
		super(message);
	}
}
