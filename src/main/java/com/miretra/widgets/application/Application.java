package com.miretra.widgets.application;

import com.miretra.util.properties.Options;

import java.awt.GraphicsEnvironment;
import java.io.File;

/**
 * Base of the assemblies' applications: a {@link BaseApplication} whose program directory is the
 * "app.dir" system property that BaseApplication sets, else the working directory. That directory may hold
 * paths.ini and files that override bundled resources. A headless application makes no windows.
 */
public abstract class Application extends BaseApplication {

	/** the main window's configuration, or null while there is no window */
	private com.miretra.seaview.browser.BrowserConfig window;

	protected Application() {
		if (isHeadless())
			System.setProperty("java.awt.headless", "true");
		setAppDir(new File(System.getProperty(com.miretra.brands.Branding.getBrand().getINIFilePrefix() + ".app.dir",
				System.getProperty("user.dir"))), false);
	}

	/**
	 * Called from the constructor.
	 *
	 * @return true to run without windows; by default, when no display is available
	 */
	protected boolean isHeadless() {
		return GraphicsEnvironment.isHeadless();
	}

	public com.miretra.seaview.browser.BrowserConfig getWindow() {
		return window;
	}

	public void setWindow(com.miretra.seaview.browser.BrowserConfig window) {
		this.window = window;
	}

	/**
	 * @return fresh default options for an application
	 */
	public static Options getDefaults() {
		return new Options();
	}
}
