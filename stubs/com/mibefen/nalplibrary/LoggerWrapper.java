package com.mibefen.nalplibrary;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the licence vendor's logger: logs through log4j.
 */
public class LoggerWrapper {

	private static final Logger logger = LogManager.getLogger("Logger");

	public static void info(String msg) {
		logger.info(msg);
	}

	public static void warn(String msg) {
		logger.warn(msg);
	}

	public static void warn(String msg, Throwable t) {
		logger.warn(msg, t);
	}

	public static void catching(Throwable t) {
		logger.catching(t);
	}
}
