/*
 * Immutable holder for an application's name, title, version and icon path, read by AppFrame for
 * the window title and icon.
 */
package com.miretra.widgets.application;

public class AppInfo {

  private final String name;
  
  private final String title;

  private final String iconPath;
  
  private final Version version;

  public AppInfo(String name, String title, Version v, String iconPath) {
    this.name = name;
    this.title = title;
    this.version = v;
    this.iconPath = iconPath;
  }

  public final String getName() {
    return title;
  }

  public final String getTitle() {
    return name;
  }
  
  public final Version getVersion() {
    return version;
  }

  public final String getIconPath() {
    return iconPath;
  }
  
  /**
   * Joins name, title, icon path and version with ", "; a null field prints as "null", e.g. "app,
   * App, null, 1.2.0".
   */
  public final String toString() {
    StringBuffer s = new StringBuffer();
    
    s.append(name);
    s.append(", ");
    s.append(title);
    s.append(", ");
    s.append(iconPath);
    s.append(", ");
    s.append(version);
    
    return s.toString();
  }
}
