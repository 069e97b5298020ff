/*
 * Posted by TableRefresher when the refreshed model has no rows; shows a message in the table.
 */
package com.miretra.assemblies.seaview.any;

class NoFlavorsNotifier implements Runnable {

	final TableRefresher owner;

	NoFlavorsNotifier(TableRefresher owner) {
		this.owner = owner;

	}

	@Override
	public void run() {
		owner.loader.table
				.showMessage("No currently uninstalled flavors available at this site.");
	}
}
