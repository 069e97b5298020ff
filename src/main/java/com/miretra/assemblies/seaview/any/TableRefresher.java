package com.miretra.assemblies.seaview.any;

import com.miretra.util.tasks.BackgroundTask;
import com.miretra.widgets.table.TableUtils;

import javax.swing.SwingUtilities;

class TableRefresher extends BackgroundTask {

	final FlavorRepository repository;
    final RepositoryLoader loader;

    TableRefresher(RepositoryLoader loader, FlavorRepository repository) {
        this.loader = loader;
        this.repository = repository;
	}

	@Override
	protected void execute() {

        // refresh model with new repository (may be empty)
        loader.table.setModel(new FlavorTableModel(loader.table.flavorPool,
                loader.table.installedOnly, loader.table.request));
        ((FlavorTableModel) loader.table.getTableModel()).loadFlavors(repository);

        // attempt to select the indicated row
        if (((FlavorTableModel) loader.table.getTableModel()).getRowCount() > 0) {

            // by default select first row
            int row = 0;

            // select the row of the requested flavor
            if (loader.flavorName != null) {
                FlavorRepository.AvailableFlavor af = repository.findFlavor(loader.flavorName);
                if (af != null)
                    row = repository.indexOf(af);
            }

            // select the row
            loader.table.getSelectionModel().setSelectionInterval(row, row);

            // ensure the row is visible
            TableUtils.scrollToRow(loader.table, row);

        } else { // no flavors: tell the user
            SwingUtilities.invokeLater(new NoFlavorsNotifier(this));
        }

	}

}
