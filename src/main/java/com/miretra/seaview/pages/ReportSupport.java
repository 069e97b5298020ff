package com.miretra.seaview.pages;

import com.miretra.seaview.StatsSource;

/**
 * A language pack that contributes its statistics collectors to the summary report.
 */
public interface ReportSupport {

	/** The source of the pack's statistics collectors, or null. */
	StatsSource getStatsSource();
}
