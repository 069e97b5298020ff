package com.miretra.util.xml;

import com.miretra.seaview.pages.CollectionContext;

/**
 * Collects data into the XML tree of a report page's context.
 */
public interface Collector {

	void collect(CollectionContext context);
}
