/*
 * Maps the JVM's os.name and os.arch system properties to a platform label such as "win64" or
 * "linux32" and gives a readable summary of that mapping. The 64-bit tests only look for the
 * substring "64" in os.arch.
 */
package com.mibefen.nalplibrary;

public class Platform {


  public static String getCode3106() {
    return "-3106";
  }

  public static String getCode3228() {
    return "-3228";
  }

  /**
   * The checks run in a fixed order and the first match wins. If nothing matches (for example,
   * os.name "FreeBSD") or a check throws, the method returns null.
   */
  public static String getPlatformName() {
    try {
      if (isWin64()) return "win64";
      if (isWin32()) return "win32";
      if (isMac()) return "macosx";
      if (isLinux64()) return "linux64";
      if (isLinux32()) return "linux32";

    } catch (Exception ex) {
      System.err.println("Whoops. Didn't expect that.");
    }
    return null;
  }

  public static boolean isMac() {
    // The match is on the lower-cased "mac os" substring, so architecture is not considered.
    return System.getProperty("os.name").toLowerCase().contains("mac os");
  }

  public static boolean isLinux64() {
    String osName = System.getProperty("os.name").toLowerCase();
    String osArch = System.getProperty("os.arch").toLowerCase();

    // For example, os.arch "amd64" contains "64" and gives linux64, while "i386" does not and
    // falls through to isLinux32.
    return osName.contains("linux") && osArch.contains("64");
  }

  public static boolean isLinux32() {
    String osName = System.getProperty("os.name").toLowerCase();
    String osArch = System.getProperty("os.arch").toLowerCase();

    return osName.contains("linux") && !osArch.contains("64");
  }

  public static boolean isWin64() {
    String osName = System.getProperty("os.name").toLowerCase();
    String osArch = System.getProperty("os.arch").toLowerCase();

    return osName.contains("windows") && osArch.contains("64");
  }

  public static boolean isWin32() {
    String osName = System.getProperty("os.name").toLowerCase();
    String osArch = System.getProperty("os.arch").toLowerCase();

    return osName.contains("windows") && !osArch.contains("64");
  }

  public static boolean isKnownPlatform() {
    return isMac() || isWin64() || isLinux64() || isWin32();
  }

  // return a string that describes the os name, arch and platform code
  public static String describe() {

    // The result reads, for example, "os.name: Linux, os.arch: amd64, maps to: linux64", and ends
    // with "null" when getPlatformName finds no match.
    StringBuffer sb = new StringBuffer();
    sb.append("os.name: " + System.getProperty("os.name") + ", ");
    sb.append("os.arch: " + System.getProperty("os.arch") + ", ");
    sb.append("maps to: " + getPlatformName());

    return sb.toString();

  }

}
