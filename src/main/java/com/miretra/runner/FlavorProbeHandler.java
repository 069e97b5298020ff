/*
 * Reads the flavor, version and site attributes of the first XML element and stops the parse at
 * once by throwing them inside a ResultException, which FlavorVersion.parse unwraps.
 */
package com.miretra.runner;

import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.ResultException;

class FlavorProbeHandler implements ElementHandler {
    FlavorProbeHandler() {
    }

    @Override
    public void startElement(String name, PropertyMap propertyMap) throws ResultException {
        throw new ResultException(new FlavorVersion(propertyMap.getString("flavor"), propertyMap.getString("version"), propertyMap.getString("site")));
    }

    @Override
    public void endElement(String name) {
        throw new IllegalStateException();
    }
}
