/*
 * Fixes the language pack and brand classes for this assembly as two public class constants.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.seaview.any.AnyLanguagePack;
import com.miretra.brands.HeadwayBrandGStudio;

public class S101Environment {

	public static final Class<AnyLanguagePack> LANGUAGE_PACK = AnyLanguagePack.class;
	public static final Class<HeadwayBrandGStudio> BRAND = HeadwayBrandGStudio.class;

}
