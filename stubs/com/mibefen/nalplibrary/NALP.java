package com.mibefen.nalplibrary;

import java.io.File;

/**
 * Stand-in for the licence vendor's native NALP library (shaferfilechk-*.dll). It loads no native
 * code; opening and closing succeed, and the licence server behind it ({@link NSL}) refuses every
 * licence.
 */
public class NALP {

	public NALP(File libraryDir) {
	}

	public int callNalpLibOpen(String libPath, boolean verifySSL, boolean clntCache, int eoLevel, String cacheDir,
			int serverTO, int clntExpires, int getTries, int getDelay, int cert, String proxyHost, String proxyPort,
			String proxyUser, String proxyPassword, int sessId) {
		return 0;
	}

	public int callNalpLibClose() {
		return 0;
	}

	public String callNalpGetErrorMsg(int code) {
		return "Licensing library stand-in: no licence server (code " + code + ")";
	}
}
