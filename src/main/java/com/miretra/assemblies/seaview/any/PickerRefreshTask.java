package com.miretra.assemblies.seaview.any;

/**
 * Handles updating of recent repository list and picker by running in event thread.
 */
class PickerRefreshTask implements Runnable {

    final RepositoryLocation repository;

    final FlavorRepositoryPicker owner;
    
    PickerRefreshTask(FlavorRepositoryPicker repositoryPicker, RepositoryLocation location) {
        owner = repositoryPicker;
        this.repository = location;
    }

    @Override
    public void run() {
    	owner.repositories.add(repository);
    	owner.refreshItems();
    }
}
