/*
 * Posted to the event thread when the repository index is missing; shows a message naming the
 * site's location in the table.
 */
package com.miretra.assemblies.seaview.any;

class MissingIndexNotifier implements Runnable {

	final RepositoryLoader loader;

	MissingIndexNotifier(RepositoryLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.table.showMessage("Required index file missing at \""
				+ loader.site.getLocation() + "\".");
	}
}
