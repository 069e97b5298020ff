package com.miretra.assemblies.httpclient;

/**
 * One request parameter: a name and a value. A name may be given more than once.
 */
public class HttpClientBridgeParameter {

	final String name;
	final String value;

	public HttpClientBridgeParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
