package com.miretra.assemblies.plugin;

import com.miretra.foundation.navigatable.IOffender;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom2.Element;

/**
 * An XS offender read from an offender element of offenders.xml:
 * {@code <offender type name xs><metric name value/>...</offender>}.
 */
public class XmlOffender implements IOffender {

	private final IBuildData data;

	private final Element e;

	public XmlOffender(IBuildData data, Element e) {
		this.data = data;
		this.e = e;
	}

	public IBuildData getBuildData() {
		return data;
	}

	public String getType() {
		return e.getAttributeValue("type");
	}

	public String getName() {
		return e.getAttributeValue("name");
	}

	public long getXs() {
		try {
			return Long.parseLong(e.getAttributeValue("xs", "0"));
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/**
	 * The metric values of the offender by metric name.
	 */
	public Map<String, Double> getMetrics() {
		Map<String, Double> map = new LinkedHashMap<>();
		for (Element m : e.getChildren("metric")) {
			try {
				map.put(m.getAttributeValue("name"), Double.valueOf(m.getAttributeValue("value")));
			} catch (RuntimeException ex) {
				// a metric without a number is left out
			}
		}
		return map;
	}
}
