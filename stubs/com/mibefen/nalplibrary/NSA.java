package com.mibefen.nalplibrary;

/**
 * Stand-in for the licence vendor's usage analytics session. It records and sends nothing; every
 * call succeeds.
 */
public class NSA {

	public NSA(NALP nalp) {
	}

	public int callNSAFeatureStart(String user, String product, String feature, long[] counter) {
		return 0;
	}

	public int callNSAFeatureStop(String user, String product, String feature, long[] counter) {
		return 0;
	}

	public int callNSASysInfo(String os, String release, String cpu, String context, String processor,
			String internetAddress, String hostname) {
		return 0;
	}

	public int callNSASendCache(String user) {
		return 0;
	}

	public int callNSAApStart(String user, String product, long[] counter) {
		return 0;
	}

	public int callNSAApStop(String user, String product, long[] counter) {
		return 0;
	}

	public int callNSASetPrivacy(int mode) {
		return 0;
	}
}
