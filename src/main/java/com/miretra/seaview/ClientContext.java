package com.miretra.seaview;

import com.miretra.foundation.hiView.layout.FilterScheme;
import com.miretra.foundation.metrics.MetricRegistry;
import com.miretra.widgets.application.AppInfo;

/**
 * What repositories, project files and helpers need from the client (the language pack):
 * its project factory, its metric and scope definitions, and the product it runs in.
 * Every ClientLanguagePack is one.
 */
public interface ClientContext {

	/**
	 * @return the factory that opens and creates this client's project files.
	 */
	ProjectFactory getProjectFactory();

	/**
	 * @return the metric definitions, by id (e.g. those named in a repository's xs-configuration).
	 */
	MetricRegistry getMetricRegistry();

	/**
	 * @return the scopes, by id.
	 */
	FilterScheme getScopeRegistry();

	/**
	 * @return the product this client runs in (its version stamps published snapshots).
	 */
	AppInfo getProductInfo();
}
