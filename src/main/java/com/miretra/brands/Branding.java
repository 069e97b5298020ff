package com.miretra.brands;

import com.miretra.assemblies.seaview.S101Environment;

/**
 * Holds the brand in use: an instance of {@link S101Environment#BRAND}, made on first use.
 */
public class Branding {

	private static Brand brand;

	public static synchronized Brand getBrand() {
		if (brand == null) {
			try {
				brand = S101Environment.BRAND.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create brand " + S101Environment.BRAND.getName(), e);
			}
		}
		return brand;
	}
}
