package com.miretra.foundation.xb;

import com.miretra.util.progress.ProgressMonitor;

/**
 * Loads the model of a project (the "model builder" of its settings).
 */
public interface XBConfig {

	boolean isLoadable();

	boolean isSaveable();

	/** True if a loaded model may be kept and reused. */
	boolean isCacheable();

	/**
	 * @param holder the model loaded before, or null
	 */
	XBModel load(XBModel holder, ProgressMonitor monitor);
}
