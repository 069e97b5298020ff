package com.miretra.assemblies.seaview.any;

import com.miretra.seaview.StatsSource;
import com.miretra.util.xml.Collector;

import java.util.Arrays;
import java.util.List;

/**
 * The report statistics of the generic pack: its stats and tanglicities collectors.
 */
class StatsProvider implements StatsSource {

	final AnyLanguagePack pack;

	StatsProvider(AnyLanguagePack pack) {
		this.pack = pack;
	}

	@Override
	public List<Collector> getCollectors() {
		return Arrays.<Collector>asList(new AnyStatsCollector(), new AnyTanglicitiesCollector());
	}
}
