/*
 * Extends the default brand into a studio variant. It is configured on NALP, enables codemap, uses
 * version-specific logos and its own update-check fallback and last-build option. Its client
 * feature depends on the global mode, which is read on each call.
 */
package com.miretra.brands;

import com.miretra.util.Constants;

public class HeadwayBrandStudio extends HeadwayBrand {

    public Boolean isConfiguredOnNALP() {
        return true;
    }

    public String getAppName() {
        return "Structure101 Studio";
    }

    /**
     * Any other mode, including null, gives "studio", because equals is called on the literal.
     */
    public String getClientFeature() {
        // the rules-physical mode uses the controller feature
        if ("rules-physical".equals(Constants.getMode())) {
            return "controller";
        }
        return "studio";
    }
    
    public String getSmallLogoPath(String version) {
        return "headway/studio101_" + version + "_32.png";
    }
    
    public String get16x16LogoPath(String version) {
        return "headway/studio101_" + version + "_16.png";
    }
    
    @Override
    public boolean isCodemapEnabled() {
        return true;
    }
    
    /**
     * Only the fallback address differs from the parent. Because the inherited getReleaseNotesURL
     * delegates here, release notes use this address too.
     */
    public String getCheckForUpdatesURL() {
        String url = System.getenv("S101_CHECK_FOR_UPDATES_LOCAL_URL");
        if (url != null) {
            return url;
        }
        return "http://www.vendor.example/releases/ss101";
    }
    
    @Override
    public String getLastBuildCheckedOption() {
        return  "latest-s101s-build-accessed";
    }
    
    @Override
    public boolean isStudio() {
        return true;
    }

}
