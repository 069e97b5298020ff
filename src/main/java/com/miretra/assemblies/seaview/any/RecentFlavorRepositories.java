/*
 * Keeps the recently used flavor repository locations in a RecentsList, stored under the id
 * recent-flavor-repositories by default. Items are saved as their URL strings and rebuilt as
 * RepositoryLocation objects when read back. Strings that cannot be rebuilt are logged and yield
 * null. After loading, an empty list receives a default repository.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.recents.RecentsList;

import java.net.MalformedURLException;

/**
 * Recently used flavor repository locations.
 */
public class RecentFlavorRepositories extends RecentsList {

	public RecentFlavorRepositories(int size) {
		this(size, "recent-flavor-repositories");
	}

	public RecentFlavorRepositories(int size, String id) {
		super(size, id);
	}

	@Override
	public boolean add(Object item) {
		// The cast makes adding anything other than a RepositoryLocation throw ClassCastException.
		return super.add((RepositoryLocation) item);
	}

	@Override
	protected String itemToString(Object item) {
		try {
			return ((RepositoryLocation) item).getUrlString();
		} catch (Exception pE) {
			return null;
		}
	}

	@Override
	protected Object itemFromString(String asString) {
		try {
			return new RepositoryLocation(asString, null);
		} catch (Exception e) {
			HeadwayLogger.info("Bad flavor repository: " + asString);
			return null;
		}
	}
	
	
	@Override
	public void load(com.miretra.util.properties.Preferences props)
	{
		super.load(props);
		
		// if nothing available, add default repo
		if (size() == 0)
		{
			// If the default location cannot be built, the exception is swallowed and the list
			// stays empty.
			try
			{
				add(new RepositoryLocation("http://repository.example/flavors", null));
			}
			catch (MalformedURLException e)
			{}
		}
	}
	
}
