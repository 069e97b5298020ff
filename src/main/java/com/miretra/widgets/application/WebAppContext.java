/*
 * Web application context whose features always report unlicensed and whose log and INI names add
 * ".webapp.log" or ".webapp.ini" to the brand prefix.
 */
package com.miretra.widgets.application;

import com.miretra.brands.Branding;

public class WebAppContext extends BaseApplication {

  public boolean isFeatureLicensed() {
    return false;
  }

  public String getLogFilename() {
    return Branding.getBrand().getINIFilePrefix() + ".webapp.log";
  }

  public String getIniFilename() {
    return Branding.getBrand().getINIFilePrefix() + ".webapp.ini";
  }
}
