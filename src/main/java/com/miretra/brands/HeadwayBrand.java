/*
 * Implements Brand for the default brand, returning constant strings, resource paths, URLs and
 * licensing flags. A few methods build on others. Release notes and update-check availability both
 * come from getCheckForUpdatesURL, which an environment variable can override. The trial guide
 * links insert getAppName, so a subclass that renames the app changes those links too. Licensing
 * is file based and not configured on NALP, with no primary license space, and the
 * headless-argument and component-map hooks do nothing.
 */
package com.miretra.brands;

import com.miretra.util.license.LicenseManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Default brand implementation.
 */
public class HeadwayBrand implements Brand {

    /**
     * Returns the feature name unchanged, so this brand does no feature renaming.
     */
    public String getBrandedFeature(String feature) {
        return feature;
    }

    public String getProjectVendor() {
        return "Structure101";
    }

    public String getVendor() {
        return "headway";
    }

    public String getAppFilePrefix() {
        return "structure101";
    }

    public String getDefaultRepository() {
        return "structure101-repository";
    }

    public String getINIFilePrefix() {
        return "structure101";
    }

    public String getAppName() {
        return "Structure101";
    }

    public String getClientFeature() {
        return "client";
    }

    public String getAppURL() {
        return "http://www.vendor.example/products/structure101";
    }

    public String getAbbrevName() {
        return "s101";
    }

    public String[] getProjectExtn() {
        return new String[] { "hsp" };
    }

    public String getAboutBoxCopyright() {
        return "Copyright &copy; 1999-2017 Example Software Ltd and is Protected by U.S. Patent 7,409,679. All Rights Reserved";
    }

    public String getLegalBoxCopyright() {
        return "This product is Copyright &copy; 1999-2017 Example Software Ltd.  All Rights Reserved";
    }

    public String getLogoPath() {
        return "headway/s101-logo-2013.png";
    }

    public String getSmallLogoPath(String version) {
        return "headway/s101_32.png";
    }

    public String get16x16LogoPath(String version) {
        return "headway/s101_16.gif";
    }

    /**
     * Returns four paths in the order the interface documents: welcome image, doc icon, Eclipse
     * icon, Maven icon. Only the doc icon depends on version; for example, version "java" gives
     * "headway/doc_java_80.png".
     */
    public String[] getWelcomePageIconPath(String version) {
        return new String[] { "headway/s101-logo-2013.png", "headway/doc_" + version + "_80.png",
                "headway/doc_java_eclipse_80.png", "headway/doc_java_maven_80.png" };
    }

    public String getOpenProjectIconPath() {
        return "headway/project-filesystem.gif";
    }

    public String getRepositoryIconPath() {
        return "headway/project-repo.gif";
    }

    public String getDefaultPluginRepository() {
        return "file:///structure101-repository";
    }

    public String getPluginHelpURL() {
        return "http://vendor.example/help/java/ideplugin/ideplugin_configuration.html";
    }

    /**
     * Returns null, so callers of this method and of getFlavorHelpURL must handle a missing URL.
     */
    public String getDevGuideURL() {
        return null;
    }

    public String getFlavorHelpURL() {
        return null;
    }

    public String getTutorialURL() {
        return "http://vendor.example/resources";
    }

    public String getDemosURL() {
        return "http://vendor.example/resources";
    }

    public String getWebAppProductURL() {
        return "http://www.vendor.example/products/structure101/webapp";
    }

    public String getOpenSourceProjectsURL() {
        return "http://www.vendor.example/";
    }

    public String getEmailForInfo() {
        return "info@vendor.example";
    }

    public String getEmailForSupport() {
        return "support@vendor.example";
    }

    public String getPrimaryColorAsHexString() {
        return "#E65A1D";
    }

    /**
     * Each entry is one CSS rule for body, h1, h2, a or p. The trailing comma in the initializer
     * adds no extra element.
     */
    public String[] getHtmlStyles() {
        return new String[] { "body { color: #000066 }", "body { font-family: Verdana, Tahoma, Helvetica, Sans-Serif }",
                "body { font-size:\t10 px; margin-bottom: 0; margin-top: 0}",
                "h1 { color: #000000; font-size: 18 px; FONT-WEIGHT: bold}",
                "h2 { color: #000000; font-size: 14 px; margin-bottom: 0; FONT-WEIGHT: bold }",
                "a { text-decoration:underline; color: #0088CC; }",
                "p { color: #000000; font-size:\t10 px; margin-bottom: 0; margin-top: 5}", };
    }

    /**
     * When html is true the same pricing page and sales address come back as anchor markup;
     * otherwise they come back as plain text.
     */
    public String getBuyText(boolean html) {
        if (!html) {
            return "Please visit http://www.vendor.example/pricing or contact sales@vendor.example";
        } else {
            return "Please visit <a href=http://www.vendor.example/pricing>http://www.vendor.example/pricing</a> or contact <a href=mailto:sales@vendor.example>sales@vendor.example</a>";
        }
    }

    /**
     * The html flag is ignored and the pattern always holds a paragraph tag. MessageFormat puts
     * the first argument into {0} and the second into {1}; an argument that is not supplied leaves
     * its placeholder in the output as written.
     */
    public String getMachineIDText(boolean html, Object[] machinesTextArgs) {
        String theText = "<p>Please note that our licensing requires your machine id when ordering. The id on this machine is <b>{0}</b> (click {1} to copy to clipboard)";
        return (new MessageFormat(theText)).format(machinesTextArgs);
    }

    /**
     * Delegates to getCheckForUpdatesURL, so release notes follow the same environment override
     * and any subclass override of that method.
     */
    public String getReleaseNotesURL() {
        return getCheckForUpdatesURL();
    }

    /**
     * A set environment variable takes precedence over the built-in address. Otherwise the fixed
     * address is returned, so this implementation never returns null.
     */
    public String getCheckForUpdatesURL() {
        String url = System.getenv("S101_CHECK_FOR_UPDATES_LOCAL_URL");
        if (url != null) {
            return url;
        }
        return "http://www.vendor.example/releases/s101";
    }

    public String getLastBuildCheckedOption() {
        return "latest-build-accessed";
    }

    /**
     * Returns four entries in this order: resources page, help-request mail, pricing page,
     * extension-request mail. The app name is inserted as returned, and the token
     * MACHINE_ID_TO_REPLACE stays in the string literally.
     */
    public String[] getTrialGuideResources() {
        return new String[] {
                "http://vendor.example/resources",
                "mailto:support@vendor.example?subject=Please%20help%20with%20my%20evaluation%20of%20" + getAppName(),
                "http://vendor.example/pricing/",
                "mailto:support@vendor.example?subject=" + getAppName()
                        + "%20evaluation%20license%20extension&body=Hi%20guys,%0A%0AI'd%20like%20to%20request%20an%20extension%20to%20my%20" + getAppName()
                        + "%20evaluation%20(CID:MACHINE_ID_TO_REPLACE)%20because ...%0A%0A%0A" };
    }

    public Boolean isFileBasedLicense() {
        return true;
    }

    /**
     * Returns null, so this brand supplies no license manager for any directory, file type or
     * context.
     */
    public LicenseManager getPrimaryLicenseSpace(File dir, String ftype, String context) {
        return null;
    }

    public Boolean isConfiguredOnNALP() {
        return false;
    }

    /**
     * Output order is the header, then detail, then themes labelled as the license directory, then
     * systemError with no separator, then newS as the machine id. A null argument appears as the
     * text "null" through string concatenation.
     */
    public String getLicenseErrorMessage(String themes, String systemError, String detail, String newS) {
        String message = "There appears to be a problem with your license:\n\n";
        message += detail + "\n\n";
        message += "Note: The license directory is " + themes + "\n\n";
        message += systemError;
        message += "\nPlease note that our licensing requires your machine id when ordering.\nThe id on this machine is " + newS;
        return message;
    }

    /**
     * Always true here, because getCheckForUpdatesURL in this class never returns null. A subclass
     * that returns null from it turns update checks off.
     */
    public boolean canCheckForUpdates() {
        return getCheckForUpdatesURL() != null;
    }

    public String getLicenseFileSuffix() {
        return ".lic";
    }

    public boolean externalSourceViewerAvailable() {
        return true;
    }

    public String getNameMapOptionName() {
        return "name-map-location";
    }

    public boolean isCodemapEnabled() {
        return false;
    }

    public boolean isStudio() {
        return false;
    }

    /**
     * Accepts any arguments without checking them.
     */
    public void checkHeadlessArguments(HashMap arguments) {
        return;
    }

    /**
     * Does nothing, so no component map is built for this brand.
     */
    public void makeComponentMap(List<?> licensedComponents, String i, String i0, String i1, String i2, String i3) {
        return;
    }

}
