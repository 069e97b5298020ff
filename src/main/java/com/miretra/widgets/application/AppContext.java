/*
 * Bundles the services an application hands to its widgets: descriptive info, resource and icon
 * lookup, a data store, preferences, dialogs, the program directory, log and INI names, options,
 * the main frame, an attribute map and a license check.
 */
package com.miretra.widgets.application;

import com.miretra.util.Resources;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.Preferences;
import com.miretra.widgets.icons.IconProvider;
import com.miretra.widgets.store.DataStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

public interface AppContext {

  AppInfo getInfo();

  Resources getResources();
  
  /**
   * Throws FileNotFoundException when the path resolves to nothing; BaseApplication looks on disk
   * under the program directory before the bundled resources.
   */
  InputStream openResource(String relativePath) throws FileNotFoundException;
  
  URL getResourceUrl(String rel) throws FileNotFoundException, MalformedURLException;

  IconProvider getIconProvider();

  DataStore getDataStore();

  Preferences getPreferences();

  DialogHelper getDialogs();

  File getAppDir();

  String getLogFilename();

  String getIniFilename();

  Options getOptions();

  JFrame getFrame();

  void setAttribute(Object key, Object value);

  Object getAttribute(Object key);

  boolean isFeatureLicensed();
}
