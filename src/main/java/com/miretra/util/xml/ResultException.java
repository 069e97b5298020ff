package com.miretra.util.xml;

/**
 * Thrown by an {@link ElementHandler} to stop parsing with a result. The parser passes it on
 * wrapped in a SAXException (see SAXException.getException()).
 */
public class ResultException extends Exception {

	private final Object result;

	public ResultException(Object result) {
		super("Parsing ended with a result");
		this.result = result;
	}

	public Object getResult() {
		return result;
	}
}
