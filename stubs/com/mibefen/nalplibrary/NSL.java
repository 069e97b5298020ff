package com.mibefen.nalplibrary;

/**
 * Stand-in for the licence vendor's licence server session. It always refuses: the product is
 * inactive (code -110), no feature is authorized, and there is no licence code, expiry or
 * computer id.
 */
public class NSL {

	/** {@link ProductStatus#PROD_PRODINACTIVE} */
	private static final int REFUSED = -110;

	public NSL(NALP nalp, int offset) {
	}

	public String callNSLGetComputerID() {
		return "UNAVAILABLE";
	}

	public String callNSLGetSubExpDate() {
		return "";
	}

	public String callNSLGetTrialExpDate() {
		return "";
	}

	public String callNSLGetLicenseCode() {
		return "";
	}

	public int callNSLGetSubExpSec() {
		return 0;
	}

	public int callNSLGetTrialExpSec() {
		return 0;
	}

	public int callNSLGetLicenseStatus() {
		return REFUSED;
	}

	/** The stand-in is always reachable, so no connection prompt is shown. */
	public int callNSLTestConnection() {
		return 0;
	}

	public int callNSLGetLicense(String licenseCode, String clientInfo) {
		return REFUSED;
	}

	public int callNSLReturnLicense(String licenseCode) {
		return 0;
	}

	public int callNSLValidateLibrary(int keyA, int keyB) {
		return 0;
	}

	/**
	 * @throws NALPError always: the feature is not authorized
	 */
	public int callNSLGetFeatureStatus(String feature) {
		throw new NALPError(-3, "The requested feature is not authorized");
	}
}
