package com.miretra.seaview;

import com.miretra.assemblies.seaview.S101Environment;
import com.miretra.seaview.browser.ClientLanguagePack;

/**
 * Holds the current client: the one language pack (S101Environment.LANGUAGE_PACK) that the
 * assemblies, servers and helpers of this process share. It is created on first use.
 */
public final class ClientContext2 {

	private static ClientLanguagePack instance;

	private ClientContext2() {
	}

	/**
	 * @return the current language pack, created on the first call.
	 */
	public static synchronized ClientLanguagePack getInstance() {
		if (instance == null) {
			try {
				instance = S101Environment.LANGUAGE_PACK.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create language pack " + S101Environment.LANGUAGE_PACK.getName(), e);
			}
		}
		return instance;
	}
}
