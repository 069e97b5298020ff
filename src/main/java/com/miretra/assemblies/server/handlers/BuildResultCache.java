/*
 * Bounded map of build results keyed by integer id that forgets its oldest entries.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.foundation.codemap.data.BuildResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps only the most recent build results.
 */
class BuildResultCache extends LinkedHashMap<Integer, BuildResult> {

    BuildResultCache(BuildService buildService, int size) {
        super(size);
        this.owner = buildService;
    }

    final BuildService owner;

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // Checked after each put. The cap is a fixed five, so the constructor's size only sets
        // initial capacity, and a sixth insert evicts the first-inserted result.
        return size() > 5;
    }

}
