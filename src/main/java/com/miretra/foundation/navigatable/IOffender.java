package com.miretra.foundation.navigatable;

import java.util.Map;

/**
 * An item with excess complexity (XS), as listed in an offenders report.
 */
public interface IOffender {

	String getType();

	String getName();

	long getXs();

	/** The item's metric values by metric name. */
	Map<String, Double> getMetrics();
}
