package com.miretra.seaview.metrics.config;

import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.layout.FilterScheme;
import com.miretra.foundation.metrics.MetricRegistry;
import com.miretra.foundation.metrics.ThresholdEntry;
import com.miretra.foundation.metrics.ThresholdSet;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * The XS configurations (conf/xs.xml):
 * 
 * <pre>
 * &lt;xs-configurations&gt;
 *   &lt;xs-configuration name="Default"&gt;
 *     &lt;entry metric="Gnlc" scope="container" threshold="0" [weight="100"]/&gt;
 *   &lt;/xs-configuration&gt;
 * &lt;/xs-configurations&gt;
 * </pre>
 * 
 * Metric names are resolved by the metric registry, scope names by the filter scheme of the
 * language pack; an entry with a scope the scheme does not know is left out.
 */
public class MetricsConfiguration {

	private final List<MetricsConfigEntry> entries = new ArrayList<MetricsConfigEntry>();

	private File overrideFile;

	public MetricsConfiguration(MetricRegistry metrics, FilterScheme scopes, Element root) {
		for (Element conf : root.getChildren("xs-configuration")) {
			List<ThresholdEntry> list = new ArrayList<ThresholdEntry>();
			for (Element e : conf.getChildren("entry")) {
				String scopeName = e.getAttributeValue("scope");
				NodeFilter scope = scopes.getScope(scopeName);
				if (scope == null) {
					HeadwayLogger.warning("XS configuration " + conf.getAttributeValue("name") + ": unknown scope "
							+ scopeName + ", entry left out");
					continue;
				}
				list.add(new ThresholdEntry(metrics.getMetric(e.getAttributeValue("metric")),
						Double.parseDouble(e.getAttributeValue("threshold")), scope,
						Integer.parseInt(e.getAttributeValue("weight", "100"))));
			}
			entries.add(new MetricsConfigEntry(new ThresholdSet(conf.getAttributeValue("name", "XS"), list)));
		}
		if (entries.isEmpty())
			throw new IllegalArgumentException("No xs-configuration in the metrics configuration");
	}

	/** The local file that overrides the shipped configuration. */
	public void setOverrideFile(File overrideFile) {
		this.overrideFile = overrideFile;
	}

	public MetricsConfigEntry getEntry(int i) {
		return entries.get(i);
	}

	/** The configuration with the name (ignoring case), or null. */
	public MetricsConfigEntry findEntry(String name) {
		for (MetricsConfigEntry e : entries)
			if (e.getName().equalsIgnoreCase(name))
				return e;
		return null;
	}
}
