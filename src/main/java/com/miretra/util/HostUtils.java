package com.miretra.util;

/**
 * Identifies the operating system family the program runs on.
 */
public class HostUtils {

	private static final HostUtils instance = new HostUtils(System.getProperty("os.name", ""));

	private final String os;

	private HostUtils(String osName) {
		os = osName.toLowerCase();
	}

	public static HostUtils getInstance() {
		return instance;
	}

	public boolean isMACosx() {
		return os.startsWith("mac");
	}

	public boolean isWindows() {
		return os.startsWith("windows");
	}

	/**
	 * @return true on Unix-like systems other than macOS (Linux, BSD, Solaris, AIX ...)
	 */
	public boolean isNix() {
		return !isMACosx() && !isWindows();
	}
}
