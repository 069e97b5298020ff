package com.miretra.foundation.provider;

/**
 * The owner (e.g. a view) of graph providers.
 */
public interface GraphProviderOwner {
}
