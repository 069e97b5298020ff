/*
 * Collects system and application values into one Properties object and merges user and proxy
 * fields from a saved properties file. The proxy password is kept readable in memory and is
 * Base64-encoded only while save writes it to disk. toMap gives a plain string map without the
 * proxy credentials, proxy port and user name.
 */
package com.mibefen.nalplibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Properties;

public class RegistrationData {

  public Properties values = new Properties();

  /**
   * appVersion, build, language, brand and appDir are put unchecked. Properties rejects null
   * values with a NullPointerException, so these arguments must be non-null, unlike primary and
   * appKey.
   */
  public RegistrationData(String appVersion, String build, String language, String primary, String brand, String appKey, String appDir) {

    // this method automatically grabs all the system values it needs
    values.put("sys-user-home", System.getProperty("user.home"));
    values.put("sys-user-dir", System.getProperty("user.dir"));
    values.put("sys-user-name", System.getProperty("user.name"));
    values.put("sys-java-vendor", System.getProperty("java.vendor"));
    values.put("sys-java-version", System.getProperty("java.version"));
    values.put("sys-java-home", System.getProperty("java.home"));
    values.put("sys-os", System.getProperty("os.name") + " / " + System.getProperty("os.arch") + " / " + System.getProperty("os.version"));

    values.put("app-version", appVersion);
    values.put("app-build", build);
    values.put("app-brand", brand);
    values.put("app-language", language);
    if (primary != null)
      values.put("app-primary", primary);

    // only add the app key if we're actually using app keys
    if (appKey != null)
      values.put("app-key", appKey);

    values.put("app-dir", appDir);

  }

  /**
   * All five fields are always written, and missing ones become "". Earlier values are therefore
   * overwritten even when the source lacks them.
   */
  public void importUserFields(Properties props) {
    values.put("firstname", getOrEmpty(props, "firstname"));
    values.put("lastname", getOrEmpty(props, "lastname"));
    values.put("company", getOrEmpty(props, "company"));
    values.put("email", getOrEmpty(props, "email"));
    values.put("licensecode", getOrEmpty(props, "licensecode"));
  }

  /**
   * get never returns null, so value is "" when no password is set. A blank password is stored
   * unencoded.
   */
  public void save(File file) throws IOException {
    String value = get("http.proxyPassword");

    if (value != null && value.trim().length() > 0) {
      // For example, "secret" is written as "c2VjcmV0". The in-memory value is put back after the
      // file is closed.
      String obscured = Base64.getEncoder().encodeToString(value.getBytes());
      values.put("http.proxyPassword", obscured);
    }

    FileOutputStream out = new FileOutputStream(file);
    values.store(out, "Registration data");
    out.close();

    // restore the field for later use
    if (value != null)
      values.put("http.proxyPassword", value);
  }

  public void load(File file) throws IOException {

    // A missing file or a directory leaves the current values untouched. Otherwise the user fields
    // from the file replace the current ones.
    if (file.exists() && !file.isDirectory()) {

      FileInputStream in = new FileInputStream(file);
      Properties temp = new Properties();
      temp.load(in);

      // get the values for the properties we want out of the registration file we've just loaded

      if (temp != null) {
        importUserFields(temp);
        // getOrEmpty never returns null, so these three keys are always set, to "" when the file
        // lacks them.
        if (getOrEmpty(temp, "http.proxyHost") != null) values.put("http.proxyHost", getOrEmpty(temp, "http.proxyHost"));
        if (getOrEmpty(temp, "http.proxyPort") != null) values.put("http.proxyPort", getOrEmpty(temp, "http.proxyPort"));
        if (getOrEmpty(temp, "http.proxyUser") != null) values.put("http.proxyUser", getOrEmpty(temp, "http.proxyUser"));

        String value = getOrEmpty(temp, "http.proxyPassword");
        if (value != null && value.trim().length() > 0) {
          // This reverses the Base64 encoding applied by save, so callers see the readable
          // password again.
          String deobscured = new String(Base64.getDecoder().decode(value));
          // unpack it
          values.put("http.proxyPassword", deobscured);
        }
      }
    }
  }

  public String getLicenseCode() {
    return getOrEmpty(values, "licensecode");
  }

  /**
   * Every remaining key is copied through get, so each value in the map is a non-null string.
   */
  public HashMap<String, String> toMap() {
    HashMap<String, String> map = new HashMap<>();
    for (Object key1 : values.keySet()) {
      String key = key1.toString();
      if (!"http.proxyPassword".equals(key) &&
          !"http.proxyUser".equals(key) &&
          !"http.proxyPort".equals(key) &&
          !"sys-user-name".equals(key)) {
        map.put(key, get(key));
      }
    }
    return map;
  }

  /**
   * Turns an absent key into "", which lets the callers above compare and store values without
   * null checks.
   */
  private String getOrEmpty(Properties props, String key) {
    String property = props.getProperty(key);
    if (property == null) return "";
    else return property;
  }


  public String get(String value) {
    return getOrEmpty(values, value);
  }


}
