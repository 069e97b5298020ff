/*
 * Holds one named configuration argument with its string value and a map of attribute overrides.
 * Setting an override for an attribute that already has one replaces it and logs the old value.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Map;

public class Argument {

  public final String name;
  public final String value;
  public final Map<String, String> overrides = new HashMap<String, String>();

  public Argument(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public void putOverride(String attribute, String value) {
    Object old = overrides.put(attribute, value);
    if(old != null)
    HeadwayLogger.info("[INFO] Overriding \"" + attribute + "\". Old was: "+old.toString()+", new is: " + value);
  }

  /**
   * Boolean.parseBoolean gives true only for case-insensitive "true"; null or any other text gives
   * false.
   */
  public final boolean booleanValue() {
    return Boolean.parseBoolean(value);
  }

}
