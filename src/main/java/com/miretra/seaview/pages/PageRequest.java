package com.miretra.seaview.pages;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page request given as a relative URL, e.g. "project.html?name=demo".
 */
public class PageRequest {

	private final String path;
	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private Object context;

	public PageRequest(String url) {
		int q = url.indexOf('?');
		String p = q < 0 ? url : url.substring(0, q);
		while (p.startsWith("/"))
			p = p.substring(1);
		this.path = p.length() == 0 ? "index.html" : p;
		if (q >= 0) {
			for (String pair : url.substring(q + 1).split("&")) {
				if (pair.length() == 0)
					continue;
				int eq = pair.indexOf('=');
				parameters.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** The page path without parameters, e.g. "project.html". */
	public String getPath() {
		return path;
	}

	/** The page name: the path without its extension, e.g. "project". */
	public String getPageName() {
		int dot = path.lastIndexOf('.');
		return dot < 0 ? path : path.substring(0, dot);
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	/** Sets what the request came from (the servlet request, or the URL text when run offline). */
	public void setContext(Object context) {
		this.context = context;
	}

	@Override
	public String toString() {
		return path + (context != null ? " (" + context + ")" : "");
	}
}
