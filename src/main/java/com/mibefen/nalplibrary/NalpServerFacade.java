/*
 * Forwards licensing and usage calls to the native library objects NALP, NSA and NSL. All its
 * state is static, so constructing another facade replaces the session id, offset and library for
 * every instance. The required order is: constructor, then openLibrary, then initServices, which
 * creates the NSA and NSL sessions; only after that do the license and app methods work, since
 * they call through those session fields. isInitialized reports whether both sessions exist, and
 * closeLibrary leaves them set.
 */
package com.mibefen.nalplibrary;

import java.io.File;

public class NalpServerFacade {
    /**
     * Random per construction and passed by LicenseManager to openLibrary.
     */
    public static int sessionId;
    private static int offsetValue;
    private static NALP nalpLib;
    private static NSA appSession = null;
    private static NSL licenseSession = null;

    public NalpServerFacade(int offsetStart, int offsetIncrement, int offsetModulo, File libraryDir) {
        // Math.random() is in [0, 1), so the cast gives 0 to 500 and sessionId ranges from 1 to
        // 501.
        sessionId = 1 + (int)(Math.random() * 501.0D);
        // The library offset is derived from the random session id
        if(offsetStart != 0 && offsetIncrement != 0 && offsetModulo != 0) {
            // % binds with * left to right, so this is offsetStart + ((sessionId *
            // offsetIncrement) % offsetModulo); for example 10 + (20 * 7 % 100) = 10 + 40 = 50. If
            // any input is zero, the earlier value (initially 0) stays.
            offsetValue = offsetStart + sessionId * offsetIncrement % offsetModulo;
        }

        nalpLib = new NALP(libraryDir);
    }

    /**
     * Replaces both sessions; NSL receives the offset derived in the constructor.
     */
    public void initServices() {
        appSession = new NSA(nalpLib);
        licenseSession = new NSL(nalpLib, offsetValue);
    }

    public boolean isInitialized() {
        return appSession != null && licenseSession != null;
    }

    public int openLibrary(String libPath, boolean verifySSL, boolean clntCache, int eoLevel, String cacheDir, int serverTO,
                           int clntExpires, int getTries, int getDelay, int cert, String proxyHost, String proxyPort, String proxyUser, String proxyPassword, int sessId) {
        return nalpLib.callNalpLibOpen(libPath, verifySSL, clntCache, eoLevel, cacheDir, serverTO, clntExpires, getTries, getDelay, cert, proxyHost, proxyPort, proxyUser, proxyPassword, sessId);
    }

    public int closeLibrary() {
        return nalpLib.callNalpLibClose();
    }

    public String getNalpErrorMsg(int retCode) {
        return nalpLib.callNalpGetErrorMsg(retCode);
    }

    public String getComputerId() {
        return licenseSession.callNSLGetComputerID();
    }

    public int getSubscriptionExpirySec() {
        return licenseSession.callNSLGetSubExpSec();
    }

    public String getSubscriptionExpiryDate() {
        return licenseSession.callNSLGetSubExpDate();
    }

    public int getTrialExpirySec() {
        return licenseSession.callNSLGetTrialExpSec();
    }

    public String getTrialExpiryDate() {
        return licenseSession.callNSLGetTrialExpDate();
    }

    public int getLicense(String lCode, String clientInfo) {
        return licenseSession.callNSLGetLicense(lCode, clientInfo);
    }

    public int returnLicenseCode(String lCode) {
        return licenseSession.callNSLReturnLicense(lCode);
    }

    public int validateLibrary(int validationKeyA, int validationKeyB) {
        return licenseSession.callNSLValidateLibrary(validationKeyA, validationKeyB);
    }

    public int getLicenseStatus() {
        return licenseSession.callNSLGetLicenseStatus();
    }

    public String getLicenseCode() {
        return licenseSession.callNSLGetLicenseCode();
    }

    public int getFeatureStatus(String name) {
        return licenseSession.callNSLGetFeatureStatus(name);
    }

    public int testConnection() {
        return licenseSession.callNSLTestConnection();
    }

    /**
     * False only on Win32; LicenseManager reports app, feature and system info and sets privacy
     * only when this is true.
     */
    public boolean canUseServer() {
        if(Platform.isWin32()) {
            return false;
        } else {
            return true;
        }
    }

    public int startFeature(String user, String product, String feature, long[] counterVal) {
        return appSession.callNSAFeatureStart(user, product, feature, counterVal);
    }

    public int stopFeature(String user, String product, String feature, long[] counterVal) {
        return appSession.callNSAFeatureStop(user, product, feature, counterVal);
    }

    public int sendSysInfo(String os, String release, String cpu, String context, String processor, String internetAddress, String hostname) {
        return appSession.callNSASysInfo(os, release, cpu, context, processor, internetAddress, hostname);
    }

    public int sendCache(String cacheDir) {
        return appSession.callNSASendCache(cacheDir);
    }

    public int startApp(String user, String product, long[] counterVal) {
        return appSession.callNSAApStart(user, product, counterVal);
    }

    public int stopApp(String user, String product, long[] counterVal) {
        return appSession.callNSAApStop(user, product, counterVal);
    }

    public int setPrivacy(int enhancedMode) {
        return appSession.callNSASetPrivacy(enhancedMode);
    }
}
