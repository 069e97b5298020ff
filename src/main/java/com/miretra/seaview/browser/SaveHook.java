package com.miretra.seaview.browser;

import java.io.File;

/**
 * Told by the browser when a project file has been saved.
 */
public interface SaveHook {

	void projectSaved(File f);

	/** Waits until the work started by earlier saves has ended. */
	void waitForCompletion();
}
