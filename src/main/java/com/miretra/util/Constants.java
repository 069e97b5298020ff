package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide settings: the run mode chosen at start-up (-mode), and named benchmark timers.
 */
public class Constants {

	private static String mode = "default";

	private static final Map<String, Long> benchmarks = new HashMap<String, Long>();

	public static void setMode(String newMode) {
		mode = newMode;
	}

	/**
	 * @return the run mode: "default", "actions", "rules", "rules-physical" or "actions-rules"
	 */
	public static String getMode() {
		return mode;
	}

	/**
	 * @return the resource path of the application configuration file for the given mode
	 */
	public static String AppFileNameGivenMode(String mode) {
		return "conf/app-" + mode + ".xml";
	}

	/**
	 * Starts the benchmark timer of the given id.
	 */
	public static synchronized void pushBenchmark(String id) {
		benchmarks.put(id, System.currentTimeMillis());
	}

	/**
	 * Stops the benchmark timer of the given id and logs (at debug level) the time since its push.
	 */
	public static synchronized void popBenchmark(String id) {
		Long start = benchmarks.remove(id);
		if (start != null)
			HeadwayLogger.debug("[Benchmark] " + id + ": " + (System.currentTimeMillis() - start) + " ms");
	}
}
