package com.miretra.assemblies.seaview;

import com.miretra.util.naming.NamingContext;
import com.miretra.widgets.application.AppContext;

/**
 * What the naming and layering helpers of a language pack need from it.
 */
public interface LanguagePack {

	/** True when the pack runs inside an application window */
	boolean hasAppContext();

	AppContext getAppContext();

	/** How the pack's qualified names are split */
	NamingContext getNamingContext();
}
