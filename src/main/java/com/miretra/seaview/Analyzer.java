package com.miretra.seaview;

/**
 * An analysis of one metric result within a model tree, as a language pack creates it
 * (ClientLanguagePack.createAnalyzer).
 */
public interface Analyzer {
}
