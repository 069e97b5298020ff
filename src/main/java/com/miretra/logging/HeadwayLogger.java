package com.miretra.logging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * Uses Log4J to provide a cool way of logging.
 * 
 */
public class HeadwayLogger {

	public static final boolean DEBUG = false;

	/**
	 * Until addFileHandler runs, this logs through the class path configuration (log4j2.xml: the
	 * console).
	 */
	public static Logger logger = LogManager.getLogger("Logger");
	public static Logger wsLogger = null;

	public static boolean canLog() {
		return logger != null;
	}

	public static Logger getWSLogger() {
		return wsLogger;
	}

	/**
	 * Adds a file appender to the logging environment. Must be called before
	 * any logging.
	 * 
	 * @param logDir -
	 *            path (dir) to where the file log is to be created
	 * @param fileName -
	 *            name of the file
	 * @param wsFileName -
	 *            optional name of the workspace log file
	 */
	public static void addFileHandler(String logDir, String fileName,
			String wsFileName) {
		File configFile = null;

		String configPath = System.getProperty("log4j.configurationFile");
		if (configPath != null) {
			configFile = new File(configPath);
		}

		// overwrite the configuration if none is specified, or the given one
		// does not exist!

		if (configFile == null || !configFile.exists()) {
			// create our own log4j2.xml based on arguments
			try {

				StringBuffer log4j2 = new StringBuffer();
				// first, shut off the default, in case a version of it still
				// exists due to some classpath overlap
				System.clearProperty("log4j.configurationFile");

				File logFile = new File(logDir, fileName);
				// create the dir if required
				if (logFile.getParentFile() != null)
					logFile.getParentFile().mkdirs();

				log4j2.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				log4j2.append("<Configuration status=\"WARN\">");

				log4j2.append("<Properties>");
				log4j2.append("<Property name=\"filename\">"
						+ logFile.getAbsolutePath() + "</Property>");
				System.out.println("Logging to file: "
						+ logFile.getAbsolutePath());

				// The workspace file, its appender File2 and the WSLogger are added only when
				// wsFileName is given; otherwise wsLogger stays null.
				if (wsFileName != null) {
					File wslogFile = new File(logDir, wsFileName);

					// create the dir if required
					if (wslogFile.getParentFile() != null)
						wslogFile.getParentFile().mkdirs();

					log4j2.append("<Property name=\"wsfilename\">"
							+ wslogFile.getAbsolutePath() + "</Property>");
					System.out.println("Logging to file: "
							+ wslogFile.getAbsolutePath());
				}

				log4j2.append("</Properties>");

				log4j2.append("<Appenders>");

				log4j2.append("<Console name=\"Console\" target=\"SYSTEM_OUT\">");
				log4j2
						.append("<PatternLayout pattern=\"%d{d-MMM-y HH:mm:ss,SSS} [%t] %-5level - %msg%n\"/>");
				log4j2.append("</Console>");

				// bufferedIO is off so each entry reaches the file immediately, at the cost of one
				// write per event.
				log4j2
						.append("<File name=\"File1\" fileName=\"${filename}\" bufferedIO=\"false\">");
				log4j2
						.append("<PatternLayout pattern=\"%d{d-MMM-y HH:mm:ss,SSS} [%t] %-5level - %msg%n\"/>");
				log4j2.append("</File>");

				if (wsFileName != null) {
					log4j2
							.append("<File name=\"File2\" fileName=\"${wsfilename}\" bufferedIO=\"false\">");
					log4j2
							.append("<PatternLayout pattern=\"%d{d-MMM-y HH:mm:ss,SSS} [%t] %-5level - %msg%n\"/>");
					log4j2.append("</File>");
				}

				log4j2.append("</Appenders>");

				log4j2.append("<Loggers>");
				// logger for all logging
				log4j2
						.append("<Logger name=\"Logger\" level=\"info\">");
				log4j2.append("<AppenderRef ref=\"File1\"/>");
				log4j2.append("<AppenderRef ref=\"Console\"/>");
				log4j2.append("</Logger>");

				if (wsFileName != null) {
					// logger for workspace logging
					log4j2
							.append("<Logger name=\"WSLogger\" level=\"info\">");
					log4j2.append("<AppenderRef ref=\"File2\"/>");
					log4j2.append("</Logger>");
				}
				// The root logger has no appenders, so only the two named loggers produce output.
				log4j2.append("<Root level=\"info\">");
				log4j2.append("</Root>");
				log4j2.append("</Loggers>");

				log4j2.append("</Configuration>");

				// The configuration is written to a temporary file that is deleted when the JVM
				// exits, so each run regenerates it from the given directories.
				configFile = File.createTempFile("s101-", "-log4j2-config.xml");
				configFile.deleteOnExit();

				// create file
				FileWriter fstream = new FileWriter(configFile
						.getAbsolutePath());
				BufferedWriter out = new BufferedWriter(fstream);
				out.write(log4j2.toString());
				// close writer
				out.close();
				// close file
				fstream.close();

				// set configuration
				((LoggerContext) LogManager.getContext(false))
						.setConfigLocation(configFile.toURI());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// If the temporary file could not be created, configFile is still null here and this line
		// throws, so a failure in the block above surfaces as an exception rather than only a
		// stack trace.
		System.out.println("log4j.configurationFile file: "
				+ configFile.getAbsolutePath());
		// Both loggers are looked up by the names written into the generated configuration above;
		// renaming one side without the other leaves the logger with no file or console appender.
		logger = LogManager.getLogger("Logger");
		if (wsFileName != null)
			wsLogger = LogManager.getLogger("WSLogger");

		// send standard output and error streams to the logger
		System.setOut(new PrintStream(new LoggerOutputStream(logger, Level.ALL),
				true));
		System.setErr(new PrintStream(new LoggerOutputStream(logger,
				Level.ERROR), true));

	}

	/**
	 * DEBUG is a compile-time false constant, so debug calls never log.
	 */
	public static void debug(Object object) {
		if (DEBUG)
			info(object);
	}

	/**
	 * Null objects are dropped silently here, unlike warning and severe, which log a placeholder
	 * message.
	 */
	public static void info(Object object) {
		if (object != null)
			logger.info(object.toString());
	}

	public static void warning(Object object) {
		if (object != null)
			logger.warn(object.toString());
		else
			logger.warn("Logged object is null");
	}

	/**
	 * Severe messages are logged at FATAL level.
	 */
	public static void severe(Object object) {
		if (object != null)
			logger.fatal(object.toString());
		else
			logger.fatal("Logged object is null");
	}

	public static void info(Object object, Throwable thrown) {
		logger
				.info(object != null ? object.toString() : "No Message", thrown);
	}

	public static void warning(Object object, Throwable thrown) {
		logger
				.warn(object != null ? object.toString() : "No Message", thrown);
	}

	public static void severe(Object object, Throwable thrown) {
		logger
				.fatal(object != null ? object.toString() : "No Message", thrown);
	}

	public static void info() {
	}

	public static void warning() {
	}

	public static void severe() {
	}

	/**
	 * Generates a summary of the system properties..
	 * 
	 */
	public static void summary(String mainClass, String build, String brand,
			String language) {

		// application properties
		logger.info("Application main class: " + mainClass);
		logger.info("Application build: " + build);
		logger.info("Application brand: " + brand);
		logger.info("Application language: " + language);

		// system properties
		logger.info("Application system: "
				+ System.getProperty("user.home") + ", "
				+ System.getProperty("user.dir") + ", "
				+ System.getProperty("user.name"));

		// Java properties
		logger.info("Java system: " + System.getProperty("java.vendor")
				+ ", " + System.getProperty("java.version") + ", "
				+ System.getProperty("java.home"));

		// operating system properties
		logger.info("Operating system: " + System.getProperty("os.name")
				+ ", " + System.getProperty("os.arch") + ", "
				+ System.getProperty("os.version"));

		// estimate memory
		long memory = Runtime.getRuntime().maxMemory() / 1000 / 1000;
		logger.info("Memory (process runtime): " + memory + " MB.");

	}

	/**
	 * Logs the given throwable as caught.
	 */
	public static void logStackTrace(Throwable thrown) {
		logger.catching(thrown);
	}

	/**
	 * For console output (i.e. represent a one of the characters only).
	 * 
	 * @param symbol
	 */
	public static void info(char symbol) {
		System.out.print(symbol);
	}

}
