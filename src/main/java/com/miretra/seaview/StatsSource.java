package com.miretra.seaview;

/**
 * The source of a language pack's model statistics (ClientLanguagePack.getStatsSource).
 */
public interface StatsSource {

	java.util.List<com.miretra.util.xml.Collector> getCollectors();
}
