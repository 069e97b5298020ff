/*
 * Callbacks for when a repository location is added or removed.
 */
package com.miretra.assemblies.seaview.any;

public interface RepositoryConnectionListener {

    void onAdded (RepositoryLocation location);
    
    void onRemoved (RepositoryLocation location);
    
}
