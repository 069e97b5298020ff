/*
 * Adjusts the brand inherited from HeadwayBrandG into a studio variant. It sets a studio app name,
 * the "studio" client feature, version-specific logo paths, codemap, NALP configuration, a
 * separate update-check fallback and last-build option, and no open-source projects link.
 */
package com.miretra.brands;

public class HeadwayBrandGStudio extends HeadwayBrandG {
    
    public String getAppName() {
        return "Structure101g Studio";
    }

    public String getClientFeature() {
        return "studio";
    }

    public Boolean isConfiguredOnNALP() {
        return true;
    }
    
    /**
     * The version goes into the file name; for example, "java" gives
     * "headway/studio101_java_32.png".
     */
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
    public String getOpenSourceProjectsURL() {
        // Returns null, so callers must handle the absence of this link.
        return null;
    }
    
    @Override
    public boolean isStudio() {
        return true;
    }   

}
