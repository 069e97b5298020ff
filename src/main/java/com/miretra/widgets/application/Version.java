/*
 * Three-part numeric version with an optional text suffix, parsed from dotted strings and ordered
 * by major, then minor, then patch; the suffix never affects ordering.
 */
package com.miretra.widgets.application;

import java.util.StringTokenizer;

public class Version implements Comparable {

  private final int major;

  private final int minor;

  private final int patch;

  private final String suffix;

  public Version(int major, int minor, int patch) {
    this(major, minor, patch, null);
  }

  public Version(int major, int minor, int patch, String suffix) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    this.suffix = suffix;
  }

  public final int getPatch() {
    return patch;
  }

  public final String getMajorMinor() {
    StringBuffer sb = new StringBuffer();
    sb.append(major).append(".").append(minor);
    return sb.toString();
  }

  public final String getMajorMinorPatch() {
    StringBuffer sb = new StringBuffer();
    sb.append(major).append(".").append(minor).append(".").append(
        patch);
    return sb.toString();
  }

  public final int[] getComponents() {
    return new int[] {major, minor, patch};
  }

  /**
   * Null or any non-Version gives -1, so this version sorts before it.
   */
  public int compareTo(Object obj) {
    return obj != null && (obj instanceof Version) ? compareVersion((Version) obj)
        : -1;
  }

  /**
   * Returns the difference of the first unequal component, e.g. 1.2.3 against 1.4.0 gives 2 - 4 =
   * -2; fully equal components give 0.
   */
  public int compareVersion(Version obj) {
    int[] us = getComponents();
    int[] them = obj.getComponents();
    int diff = 0;

    for (int c = 0; c < us.length; c++) {
      diff = us[c] - them[c];
      if (diff != 0) {
        break;
      }
    }

    return diff;
  }

  public final String getSuffix() {
    return suffix;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(major);
    sb.append(".");
    sb.append(minor);
    sb.append(".");
    sb.append(patch);
    if (suffix != null) {
      sb.append(suffix);
    }
    return sb.toString();
  }

  /**
   * Needs at least major and minor tokens; a missing or non-numeric one, or null text, becomes
   * IllegalArgumentException. A third token is read only when partialAllowed is true, and further
   * tokens are ignored.
   */
  public static Version parse(String text, boolean partialAllowed) {
    try {
      // These two exact inputs are treated as 9.0.0.
      if (text.equals("9-ea") || text.equals("9")) {
        text = "9.0.0";
      }
      
      StringTokenizer stk = new StringTokenizer(text, ".");
      int major = Integer.parseInt(stk.nextToken());
      int minor = Integer.parseInt(stk.nextToken());
      int patch = 0;
      String suffix = null;

      if (partialAllowed) {
        if (stk.hasMoreTokens()) {
          String st = stk.nextToken();
          // e.g. "0_151" gives patch 0 and suffix "151" once the separator is dropped; an
          // all-digit token such as "15" takes the else branch, and one starting with a letter
          // leaves patch 0 and no suffix.
          int digitsEnd = indexOfNonDigit(st);
          if (digitsEnd > 0) {
            patch = Integer.parseInt(st.substring(0, digitsEnd));
            suffix = st.substring(digitsEnd);
            if (suffix.startsWith("-") || suffix.startsWith("_")) {
              suffix = suffix.substring(1);
            }
          } else {
            try {
              patch = Integer.parseInt(st);
            } catch (Exception ignore) {
            }
          }
        }
      }

      return new Version(major, minor, patch, suffix);

    } catch (Exception ignored) {
      throw new IllegalArgumentException(
          "Not a valid version string: " + text);
    }
  }

  private static int indexOfNonDigit(String text) {
    int c;
    for (c = 0; c < text.length(); ++c) {
      if (!Character.isDigit(text.charAt(c))) {
        return c;
      }
    }
    return -1;
  }
}
