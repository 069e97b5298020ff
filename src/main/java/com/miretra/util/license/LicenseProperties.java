package com.miretra.util.license;

/**
 * What a {@link LicenseReader} checks a licence file against: the vendor's signature key. The
 * vendor's key does not ship with this program, so no signature verifies.
 */
public class LicenseProperties {

	private static final LicenseProperties DEFAULT = new LicenseProperties();

	public static LicenseProperties getDefault() {
		return DEFAULT;
	}

	/**
	 * @return true if the signature is the vendor's signature of the content; always false, as the
	 *         vendor's key is not available
	 */
	boolean verify(byte[] content, String signature) {
		return false;
	}
}
