package com.miretra.brands;

/**
 * The "g" brand: Structure101g, the product for any language (languages come as flavors).
 */
public class HeadwayBrandG extends HeadwayBrand {

	public String getAppName() {
		return "Structure101g";
	}
}
