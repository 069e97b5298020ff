/*
 * Holds a flavor's name, optional parsed version and site, and parse extracts one from an XML
 * string by running FlavorProbeHandler and catching the ResultException it throws from the first
 * element.
 */
package com.miretra.runner;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.xml.ResultException;
import com.miretra.util.xml.XmlParser;
import com.miretra.widgets.application.Version;

import org.xml.sax.SAXException;

public class FlavorVersion {
    public final String name;
    public final Version version;
    public final String site;

    public FlavorVersion(String name, String version, String site) {
        // A null version string leaves version null rather than being parsed.
        this(name, version != null ? Version.parse(version, true) : null, site);
    }

    public FlavorVersion(String name, Version version, String site) {
        this.name = name;
        this.version = version;
        this.site = site;
    }

    public String displayName() {
        // Appends " - " and the version's text only when a version is present; otherwise the
        // result is the name alone.
        return this.name + (this.version != null ? " - " + this.version : "");
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static FlavorVersion parse(String str) {
        FlavorVersion flavorVersion = null;
        try {
            // keeps the SAXException catch reachable for the compiler
            if (false) {
                throw (SAXException) null;
            }
            // the handler aborts parsing at the first element, carrying the probed flavor
            XmlParser.parse(str, new FlavorProbeHandler());
        } catch (SAXException e2) {
            // Any other SAX failure, and any other exception caught below, leaves the result null,
            // so callers get null for input that yields no flavor.
            if (e2.getException() instanceof ResultException) {
                flavorVersion = (FlavorVersion) ((ResultException) e2.getException()).getResult();
                HeadwayLogger.info("Extracted: " + flavorVersion.displayName());
            }
        } catch (Exception e3) {
        }
        return flavorVersion;
    }
}
