/*
 * Opens a RepositoryLocation's repository off the event thread, then hands the outcome to the
 * table. A success schedules a TableRefresher. A missing index posts MissingIndexNotifier, another
 * IOException posts ProxyAuthPrompt, and any other failure posts a connection-failure notice. The
 * simulateFailure flag forces that last path.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.util.tasks.BackgroundTask;
import com.miretra.widgets.SwingHelper;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.SwingUtilities;

class RepositoryLoader extends BackgroundTask {

	final RepositoryLocation site;

	final String flavorName;

	/**
	 * ProxyAuthPrompt sets this when the user cancels, so a cancelled prompt ends in the
	 * connection-failure message rather than a silent stop.
	 */
	final boolean simulateFailure;

    final FlavorTable table;

    RepositoryLoader(FlavorTable table, RepositoryLocation site, 
            String flavorName, boolean simulateFailure) {
        this.table = table;
        this.site = site;
        this.flavorName = flavorName;
		this.simulateFailure = simulateFailure;
	}

	@Override
	protected void execute() {

		// this will connect to the site and throw an exception on failure

		try {

			// The RuntimeException is caught by the general handler below, which shows the failure
			// notice and clears table.repository.
			if (simulateFailure)
				throw new RuntimeException();


            // A null site returns quietly, so the table keeps whatever message it was showing,
            // such as "Connecting...".
            if (site == null)
                return;

            FlavorRepository newRepository = site
                    .openRepository();

			// A loader superseded by a later connect discards its repository here and leaves the
			// table alone.
			if (isCancelled())
				return;

			// The refresh is scheduled on the event thread, while table.repository is assigned
			// from this worker thread.
			SwingHelper.runInEventThread(new TableRefresher(this, newRepository));
			table.repository = newRepository;

		} catch (FileNotFoundException ex) {
			// FileNotFoundException is a subclass of IOException, so it must be caught first for a
			// missing index to get its own message.
			SwingUtilities.invokeLater(new MissingIndexNotifier(this));
			table.repository = null;

        } catch (IOException ex) {
            // Any other IO failure is treated as a proxy problem. table.repository is left
            // unchanged, and the prompt starts a fresh loader.
            SwingUtilities.invokeLater(new ProxyAuthPrompt(this));

		} catch (Exception ex) {
			SwingUtilities.invokeLater(new ConnectionFailureNotifier(this));
			table.repository = null;

		}

	}
}
