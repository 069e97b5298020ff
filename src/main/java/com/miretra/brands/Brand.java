package com.miretra.brands;

import com.miretra.util.license.LicenseManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Branding information for the application.
 */
public interface Brand {

    public String getProjectVendor();

    public String getVendor();

    /**
     * Maps a generic feature name to this brand's name for it; the default brand returns it
     * unchanged.
     */
    public String getBrandedFeature(String feature);

    public String getAppFilePrefix();

    public String getINIFilePrefix();

    public String getDefaultRepository();

    public String getAppName();

    public String getClientFeature();

    public String getAppURL();

    public String getAbbrevName();

    public String[] getProjectExtn();

    public String getAboutBoxCopyright();

    public String getLegalBoxCopyright();

    public String getLogoPath();

    /**
     * The version is passed so brands can pick a version-specific image; the default brand ignores
     * it.
     */
    public String getSmallLogoPath(String version);
    
    public String get16x16LogoPath(String version);

    /**
     * The welcome image, the doc icon, the eclipse icon, the maven icon.
     */
    public String[] getWelcomePageIconPath(String version);

    public String getOpenProjectIconPath();

    public String getRepositoryIconPath();

    public String getDefaultPluginRepository();

    public String getPluginHelpURL();

    public String getDevGuideURL();

    public String getFlavorHelpURL();

    public String getTutorialURL();

    public String getDemosURL();

    public String getWebAppProductURL();

    public String getOpenSourceProjectsURL();

    public String getEmailForInfo();

    public String getEmailForSupport();

    public String getPrimaryColorAsHexString();

    public String[] getHtmlStyles();

    public String getBuyText(boolean forHTML);

    /**
     * Formats the machine id text with the given arguments.
     */
    public String getMachineIDText(boolean forHTML, Object[] machinesTextArgs);

    /**
     * Indicates if this brand allows to check for updates.
     */
    public boolean canCheckForUpdates();

    /**
     * This is the check for updates URL. Could be null if updates are
     * simply not allowed.
     */
    public String getCheckForUpdatesURL();

    /**
     * Could be same or different to getCheckForUpdatesURL.
     */
    public String getReleaseNotesURL();

    public String getLastBuildCheckedOption();

    public String[] getTrialGuideResources();

    /**
     * True if configured on NALP.
     */
    public Boolean isConfiguredOnNALP();

    /**
     * True if this brand uses and expects licensing to be in the form of a
     * flat file.
     */
    public Boolean isFileBasedLicense();

    /**
     * Builds the text shown when licensing fails, from the license directory, the system error, a
     * detail line and the machine id.
     */
    public String getLicenseErrorMessage(String themes, String systemError, String detail, String newS);
    /**
     * Returns the license file name suffix, e.g. ".lic".
     */
    public String getLicenseFileSuffix();
    
    /**
     * Returns the license space for the given directory, file type and context; callers must cope
     * with null, which the default brand always returns.
     */
    public LicenseManager getPrimaryLicenseSpace(File dir, String ftype, String context);
    
    /**
     * Returns the option name for name map location.
     * 
     * @return string
     */   
    public String getNameMapOptionName();
    
    public boolean externalSourceViewerAvailable();

    public boolean isCodemapEnabled();
    public boolean isStudio();
    
    /**
     * Lets a brand inspect or reject command-line arguments before a headless run; the default
     * brand does nothing.
     */
    public void checkHeadlessArguments(HashMap arguments);

    /**
     * Lets a brand record its licensed components; the default brand does nothing.
     */
    public void makeComponentMap(List<?> licensedComponents, String i, String i0, String i1, String i2, String i3);
	
}
