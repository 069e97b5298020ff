/*
 * Command-line check that exits with status 0 when a license for a branded feature is found and 1
 * otherwise. The feature defaults to "client" and is replaced by the single unnamed argument when
 * exactly one is given. A constructor that returns normally is treated as a valid license, and any
 * exception leads to exit status 1.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.UsageApplication;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;

public class S101LicenseTest extends UsageApplication {

  /**
   * Static and mutable because main must set it before construction, when getLicenseName reads it.
   */
  private static String feature = "client";

  protected S101LicenseTest(ArgList args) {
    super(args);
  }

  @Override
  protected String getTitleKey() {
    return "Batch license test";
  }

  @Override
  protected String getLicenseName() {
    return Branding.getBrand().getBrandedFeature(feature);
  }

  public static void main(String[] args) {
    try {
      ArgList argList = new ArgList(args);
      // Zero or several unnamed arguments leave the default feature in place.
      if (argList.getUnnamedCount() == 1) {
        feature = argList.getUnnamed(0).value;
      }
      try {
        HeadwayLogger.info("[INFO] Testing for licensed feature: " +
              Branding.getBrand().getBrandedFeature(feature));
        new S101LicenseTest(argList);
        HeadwayLogger.info("[INFO] Valid license found");
        System.exit(0);
      } catch (Exception e) {
          HeadwayLogger.warning(e.getMessage());
          HeadwayLogger.severe(" System exit(1)");
          System.exit(1);
      }
    } catch (Exception e) {
      HeadwayLogger.warning(e.getMessage());
      exitWithError();
    }
  }

  private static void exitWithError() {
    HeadwayLogger.severe(" System exit(1)");
    System.exit(1);
  }

}
