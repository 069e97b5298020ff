/*
 * Builds a Flavor from a directory path, reporting to a progress monitor.
 */
package com.miretra.runner;

import com.miretra.util.progress.ProgressMonitor;

public interface FlavorFactory {

	public Flavor createFlavor(String dir, ProgressMonitor parent) throws Exception;

}
