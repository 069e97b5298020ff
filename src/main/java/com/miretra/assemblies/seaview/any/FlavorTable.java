/*
 * A single-selection table that lists the flavors available at a repository. It shows a help-text
 * message while idle or loading. connect cancels any running loader and starts a RepositoryLoader.
 * That loader then replaces the model via TableRefresher and sets the repository field, or posts a
 * message. The pool, installedOnly flag and request are kept for building each new flavor model.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.FlavorVersion;
import com.miretra.runner.ItemList;
import com.miretra.widgets.table.BasicTable;
import com.miretra.widgets.table.ItemTableModel;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Table listing the flavors available at a repository.
 */

public class FlavorTable extends BasicTable {

    /**
     * Written by RepositoryLoader: the opened repository on success, or null after a missing index
     * or a connection failure.
     */
    FlavorRepository repository;

    private RepositoryLoader loader;

    final ItemList flavorPool;

    final boolean installedOnly;

    final FlavorVersion request;

    public FlavorTable(ItemList flavorPool, boolean installedOnly, FlavorVersion request) {

        super(true);
        this.flavorPool = flavorPool;
        this.installedOnly = installedOnly;
        this.request = request;
        // The table starts with an empty message model until connect runs.
        setModel(new HelpTextPanel(this, ""));
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    }

    public void showMessage(String message) {

        // Must be called on the event dispatch thread; that is why background code posts the
        // notifier runnables instead of calling this directly.
        if (!SwingUtilities.isEventDispatchThread())
            throw new RuntimeException("table message must be set in event thread");
        setModel(new HelpTextPanel(this, message));

    }

    public void connect(RepositoryLocation site, String requestedFlavor) {
        showMessage("Connecting...");
        // Cancelling the previous loader makes it drop its result if it has not yet passed its
        // isCancelled check.
        if (loader != null)
            loader.cancel();
        loader = new RepositoryLoader(this, site, requestedFlavor, false);
        loader.start();
    }

    public FlavorRepository.AvailableFlavor getSelectedFlavor() {
        FlavorRepository.AvailableFlavor selected = null;
        if (getTableModel().getItemCount() > 0) {
            int selectedRow = this.getSelectionModel().getLeadSelectionIndex();
            // A lead index of -1 means nothing is selected; any other row is cast to an
            // AvailableFlavor.
            selected = (selectedRow == -1) ? null
                    : (FlavorRepository.AvailableFlavor) getTableModel().getItem(selectedRow);
        }
        return selected;
    }

    /**
     * Return the underlying table model.
     */
    public ItemTableModel getTableModel() {
        return (ItemTableModel) super.getModel();
    }

}
