package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.date.DateUtils;
import com.miretra.util.license.LicenseManager;
import com.miretra.util.license.LicenseUser;

import java.io.File;
import java.util.Calendar;
import java.util.Properties;

/**
 * Thin wrapper around the Mibefen licensing library.
 */
public class NalpLicenseManager implements LicenseManager {

    // Static so that the same instance is reused, regardless of how many times
    // this class may be instantiated.
    static com.mibefen.nalplibrary.d nalp = null;

    private final String feature; // Name of the feature

    private final String featureCode; // Condensed feature name used for license checking. An abbreviation of <code>feature</code>.

    private final String product; // Name of the product

    private final File licenseFile; // The location of the license file

    /**
     * 
     * @param licenseFile
     *            The location of the license file
     * @param productName
     *            Name of the product
     * @param featureName
     *            Name of the feature
     * @param clientID
     *            Client identifier string as required by NALP
     * @param devID
     *            Identifier string as required by NALP
     * @param licenseKey
     *            Key string as required by NALP
     * @param defaultLicenseFile
     *            The default location of the license file
     * @param autoLoadFlag
     *            This is used to flag whether automatic loading of the licensing should happen
     */
    public NalpLicenseManager(File licenseFile, String productName, String featureName, String clientID, String devID,
            String licenseKey, File defaultLicenseFile, boolean autoLoadFlag) {
        this.licenseFile = licenseFile;

        // "javax" is renamed to "java" before the product name feeds shortCode and the library
        // constructor.
        if ("javax".equals(productName))
            productName = "java";

        product = productName;
        feature = featureName;
        // shortCode reads product, so product must be assigned first.
        featureCode = shortCode(feature);

        // The shared static instance is created only by the first constructor call. Later
        // instances reuse it, and their license file, key and feature arguments are not passed on,
        // until shutdown clears it.
        if (nalp == null)
            nalp = new com.mibefen.nalplibrary.d(3923, 102, 5, 501, 233, clientID, devID, product, feature, Branding.getBrand()
                    .getClass().getName(), resolveFeature(feature), licenseFile, licenseKey, defaultLicenseFile,
                    autoLoadFlag);

        if (isActive())
            nalp.a();

    }

    /**
     * Gets the code as required by the product's particular implementation
     * <p>
     * Force to pub for publisher
     * 
     * @return The code to be used
     */
    private String resolveFeature(String feature) {
        HeadwayLogger.info("Checking NALP feature ... " + feature);
        // Resolution order: this manager's own feature maps to featureCode. Any name containing
        // "publisher" maps to "pub". Everything else goes through shortCode. Null stays null.
        if (feature != null) {
            if (feature.equals(this.feature))
                return featureCode;
            else if (feature.contains("publisher"))
                return "pub";
            else
                return shortCode(feature);
        }

        return feature;
    }

    /**
     * Convert a long code to a short code.
     * <p>
     * The code consists of the first and last characters of the long code, the digit 4,
     * and the first and last characters of the product name.
     * 
     * @param longCode
     *            The product feature code to shorten
     * @return The shortened code or <code>null</code> if the supplied <tt>longCode</tt> was <code>null</code>.
     */
    private String shortCode(String longCode) {
        // Example: feature "structure" with product "java" gives "se4ja". An empty longCode or
        // empty product throws StringIndexOutOfBoundsException.
        if (longCode != null) {
            StringBuffer code = new StringBuffer();
            code.append(longCode.charAt(0));
            code.append(longCode.charAt(longCode.length() - 1));
            code.append("4");
            code.append(product.charAt(0));
            code.append(product.charAt(product.length() - 1));
            return code.toString();
        }
        return null;
    }

    @Override
    public String getHostId() {
        return nalp.a.d().trim();
    }

    @Override
    public final Boolean isEnabled() {
        return true;
    }

    @Override
    public void shutdown() {
        // After shutdown the static field is null. Every instance then needs a new constructor
        // call before methods that dereference it can work.
        if (nalp.a != null && nalp.a.b()) {
            nalp.f();
        }
        nalp = null;
    }

    @Override
    public String getLicenseLocation() {
        return this.licenseFile.getAbsolutePath();
    }

    @Override
    public String getActiveLicenseFilePath() {
        return nalp.c().getAbsolutePath();
    }

    @Override
    public String getConfigFilePath(String cfgName) {
        return nalp.c().getAbsolutePath();
    }

    @Override
    public LicenseUser getLicenseUser() {
        return new NalpLicenseUser(nalp);
    }

    @Override
    public boolean isFeatureLicensed(String feature) {
        // Names prefixed "f:" are mapped with featureKey. Other names are mapped with
        // resolveFeature. Null is never licensed.
        if (feature != null && feature.startsWith("f:"))
            return nalp.b(featureKey(feature));
        else if (feature != null)
            return nalp.b(resolveFeature(feature));
        else
            return false;
    }

    private String featureKey(String featureName) {
        try {
            StringBuffer fkey = new StringBuffer();
            fkey.append("f");
            // character after the first dot, then up to three characters after the second dot
            int dPos = featureName.indexOf('.');
            if (dPos > 0) {
                fkey.append(featureName.charAt(dPos + 1));
                dPos = featureName.indexOf('.', dPos + 1);
                if (dPos > 0) {
                    // The tail is cut to at most three characters, or fewer if the name ends
                    // sooner.
                    fkey.append(featureName.substring(dPos + 1, (dPos + 4) <= featureName.length() ? (dPos + 4)
                            : featureName.length()));
                }
            }

            return fkey.toString();
        } catch (Exception ex) {
            HeadwayLogger.logStackTrace(ex);
            // A dot as the last character makes charAt throw. The exception is caught here and the
            // unchanged name is returned.
            return featureName;
        }
    }

    @Override
    public LicenseUser getFeatureLicenseUser(String feature) {
        // NALP does not manage per-feature info like this,
        // so the generic user info is returned.
        return new NalpLicenseUser(nalp);
    }

    @Override
    public String getCountryCode(String feature) {
        return nalp.a.h().trim();
    }

    @Override
    public Calendar getExpiryDate(String feature) {
        // Unlike NalpLicenseUser, this ignores the license state and the feature argument. It
        // always adds the remaining seconds to now.
        int remainingTimeSeconds = nalp.a.g();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.SECOND, remainingTimeSeconds);
        return date;
    }

    @Override
    public String getLicenseMessage(String feature) {
        return buildErrorMessage(feature, false);
    }

    @Override
    public String getErrorHtml() {
        String bugTrackerMailLink = "mailto:" + Branding.getBrand().getEmailForSupport()
                + "?subject=Structure101 Licensing Problem &amp;body=Hi Structure101 Support, I am seeing the following licensing error: "
                + buildErrorMessage(null, false) + "I would appreciate your assistance. Thanks!";
        return "<html><body><font face='Arial'><p><font color=\"blue\"><b>Structure101 license error:</b><br><br>"
                + buildErrorMessage(null, true) + "</font></p><p>Please <a href=\"" + bugTrackerMailLink.replace("%20", " ")
                + "\">email support</a> for assistance.</p>";

    }

    @Override
    public String buildErrorMessage(String feature, boolean forHtml) {
        // nalp is null after shutdown. This method, like getStatus, still returns a usable value
        // in that state.
        if (nalp != null) {
            return nalp.a(forHtml);
        } else {
            return "Unable to determine licensing error. Please see logs for more detail.";
        }
    }

    @Override
    public int getStatus(String feature) {
        if (nalp != null && nalp.a != null) {
            return nalp.a.i();
        } else {
            return com.mibefen.nalplibrary.g.PRODUNDETERMINED.b();
        }

    }

    @Override
    public boolean isTrial(String feature) {
        return nalp.a.i() == com.mibefen.nalplibrary.g.PROD_INTRIAL.b();
    }

    @Override
    public boolean expiresWithin(String feature, int days) {
        Calendar today = Calendar.getInstance();
        Calendar expiryDate = getExpiryDate(feature);
        // True when fewer than the given days remain, for example days = 14 with 10 days left.
        if (expiryDate != null && today != null && DateUtils.daysBetween(today, expiryDate) < days)
            return true;
        else
            return false;

    }

    @Override
    public boolean isExpired(String feature) {
        return nalp.a.i() == com.mibefen.nalplibrary.g.PROD_EXPIRED.b()
                || nalp.a.i() == com.mibefen.nalplibrary.g.PROD_COMPUTERIDALREADYACTIVE.b();
    }

    @Override
    public boolean isLicensed(String feature) {
        // Requires an active state, a status of authorized, trial or concurrent, and then the
        // feature check.
        if (nalp.a != null && nalp.a.b()
                && (nalp.a.i() == com.mibefen.nalplibrary.g.PROD_AUTHORIZED.b()
                        || nalp.a.i() == com.mibefen.nalplibrary.g.PROD_INTRIAL.b()
                        || nalp.a.i() == com.mibefen.nalplibrary.g.PROD_CONCURRENT.b()))
        {
            return this.isActive() && isFeatureLicensed(feature);
        }
        return false;
    }

    public boolean isActive() {
        return nalp.a != null && nalp.a.b();
    }

    @Override
    public void refresh() {
        refreshLicense(feature, false);
    }

    @Override
    public void refreshLicense(String feature, boolean forceRefresh) {
        // Already licensed means no refresh is attempted, so forceRefresh has no effect in that
        // case.
        if (isLicensed(feature))
            return;
        try {
            nalp.a(true, forceRefresh);
        } catch (java.lang.Exception ex) {
            HeadwayLogger.logStackTrace(ex);
        } catch (java.lang.Error err) {
            HeadwayLogger.logStackTrace(err);
        }
    }

    /**
     * Returns null when there is no feature or the feature is licensed after registering.
     * Otherwise it calls nalp.b() (logged as removing the license code) and returns nalp.g().
     */
    @Override
    public String register(Properties props) {
        //register with new code, then refresh everything and see what we got
        try {
            nalp.a(props);
            nalp.a(true, true);

            if (feature == null || isLicensed(feature)) {
                //then we don't care what the error message is
                return null;
            }
        } catch (java.lang.Exception ex) {
            HeadwayLogger.warning("NALP register failed because of exception " + ex.getMessage());
            HeadwayLogger.logStackTrace(ex);
        } catch (java.lang.Error err) {
            HeadwayLogger.warning("NALP register failed because of error " + err.getMessage());
            HeadwayLogger.logStackTrace(err);
        }

        try {
            HeadwayLogger.warning("NALP removing license code from properties since register failed");
            nalp.b();
        } catch (java.lang.Exception ex) {
            HeadwayLogger.logStackTrace(ex);
        }

        return nalp.g();
    }

    @Override
    public String getLicenseProperty(String key) {
        return nalp.t.a(key);
    }

    @Override
    public String register(String featureList) {
        // Not supported here. Every call throws.
        throw new RuntimeException("public String register(String filename) not implemented for " + this.getClass());
    }

    @Override
    public boolean isHosted() {
        return false;
    }

    @Override
    public void setOffline(boolean forceOffline) {
        // Nop
    }

}
