/*
 * Partial AppContext that builds the application environment in a cascade: when createEnv is true
 * each setter creates the next piece, so setAppDir leads to resources, then an icon provider over
 * the images folder, then a data store, then fresh preferences, while setInfo titles the dialogs
 * and creates the main frame. Passing false only stores the given value, letting callers supply
 * their own pieces. Resource lookups prefer files under the program directory over bundled
 * resources. The license answer is computed once and cached until the "licenses" attribute is
 * replaced, and log and INI file names are left to subclasses.
 */
package com.miretra.widgets.application;

import com.miretra.brands.Branding;
import com.miretra.util.Resources;
import com.miretra.util.license.LicenseManager;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsPersistent;
import com.miretra.util.properties.Preferences;
import com.miretra.widgets.icons.IconProvider;
import com.miretra.widgets.icons.ImageIconProvider;
import com.miretra.widgets.store.DataStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public abstract class BaseApplication implements AppContext {

  private AppInfo info;

  private Options options;

  private Resources resources;

  private IconProvider iconProvider;

  private DataStore dataStore;

  private Preferences preferences;

  private DialogHelper dialogs;

  private File appDir;

  private JFrame frame;

  /**
   * Backing map for setAttribute and getAttribute; keys match by equals, and the "licenses" key
   * holds the LicenseManager read by isFeatureLicensed.
   */
  private Map attributes = new HashMap();

  public BaseApplication() {
    // Dialogs exist before any AppInfo arrives, so startup errors such as a bad program directory
    // can still be reported, under a placeholder title.
    dialogs = new DialogHelper();
    dialogs.setTitle("<Untitled Application>");
  }

  public AppInfo getInfo() {
    return info;
  }

  public void setInfo(AppInfo appInfo, boolean createEnv) {
    info = appInfo;

    if ((info == null) || !createEnv) {
      return;
    }

    dialogs.setTitle(info.getTitle());

    // no frame is created when running headless
    String value = System.getProperty("java.awt.headless");
    boolean headless = value != null && value.equals("true");
    // Headless runs get no frame, so dialogs keep a null parent and setOptions has no frame to
    // register.
    if (!headless) {
      setFrame(new AppFrame(this));
      dialogs.setParent(getFrame());
    }
  }

  public File getAppDir() {
    return appDir;
  }

  public void setAppDir(File appDir, boolean createEnv) {
    // showFatalMessage ends the process with exit status 1 once the dialog closes, so an invalid
    // directory is never stored.
    if (!appDir.isDirectory() || !appDir.exists()) {
      dialogs.showFatalMessage(
          "A critical error has occurred during startup - "
              + "the application program directory could not be located!");
    }

    this.appDir = appDir;
    System.setProperty("structure101.app.dir", appDir.getAbsolutePath());

    if ((appDir != null) && createEnv) {
      setResources(Resources.forDirectory(appDir), true);
    }
  }

  public static File getUserDir() {
    return new File(System.getProperty("user.dir"));
  }

  public void setOptions(Options newOptions) {
    options = newOptions;

    // The frame is registered only if it already exists, so setInfo with createEnv must run before
    // setOptions for its bounds to be saved and restored.
    if ((options != null) && (frame != null)
        && ((frame instanceof OptionsPersistent))) {
      options.register((OptionsPersistent) frame);
    }
  }

  public Options getOptions() {
    return options;
  }

  private boolean licensed = false, licenseChecked = false;

  /**
   * A missing LicenseManager throws IllegalStateException, a feature the manager does not list is
   * unlicensed, and otherwise checkFeature decides; the answer is cached in licensed until
   * licenseChecked is reset.
   */
  public boolean isFeatureLicensed() {
    if (!licenseChecked) {
      LicenseManager licenses = (LicenseManager) getAttribute("licenses");
      if (licenses == null) {
        throw new IllegalStateException("No license space!?");
      }

      String feat = Branding.getBrand().getBrandedFeature(
          Branding.getBrand().getClientFeature());

      if (licenses.isLicensed(feat)) {
        licensed = licenses.checkFeature(feat, 90);
      } else {
        licensed = false;
      }

      licenseChecked = true;
    }

    return licensed;
  }

  public Resources getResources() {
    return resources;
  }

  public void setResources(Resources ures, boolean createEnv) {
    resources = ures;

    if ((resources != null) && createEnv) {
      setIconProvider(new ImageIconProvider(
          ures.getChild("/images/")), true);
    }
  }

  public InputStream openResource(String name)
      throws FileNotFoundException {
    // With no program directory set, the File constructor resolves the name against the working
    // directory instead.
    File file = new File(getAppDir(), name);
    if (file.exists()) {
      return new FileInputStream(file);
    }
    if (resources == null) {
      throw new FileNotFoundException(name);
    }
    return resources.openStream(name);
  }

  public URL getResourceUrl(String rel)
      throws FileNotFoundException, MalformedURLException {
    File f = new File(getAppDir(), rel);
    if (f.exists()) {
      return f.toURI().toURL();
    }
    if (resources == null) {
      throw new FileNotFoundException(rel);
    }
    return resources.getUrl(rel);
  }

  public IconProvider getIconProvider() {
    return iconProvider;
  }

  public void setIconProvider(IconProvider iconProv, boolean createEnv) {
    iconProvider = iconProv;

    if ((iconProvider != null) && createEnv) {
      setDataStore(new DataStore(iconProv), true);
    }
  }

  public DataStore getDataStore() {
    return dataStore;
  }

  public void setDataStore(DataStore store, boolean createEnv) {
    dataStore = store;

    if ((dataStore != null) && createEnv) {
      setPreferences(new Preferences());
    }
  }

  public Preferences getPreferences() {
    return preferences;
  }

  public void setPreferences(Preferences prefs) {
    preferences = prefs;
  }

  public DialogHelper getDialogs() {
    return dialogs;
  }

  public JFrame getFrame() {
    return frame;
  }

  public void setFrame(JFrame frame) {
    this.frame = frame;
  }

  public void setAttribute(Object key, Object value) {
    attributes.put(key, value);

    // Replacing the license manager forces isFeatureLicensed to recompute on its next call.
    if ("licenses".equals(key.toString())) {
      licenseChecked = false;
    }
  }

  public Object getAttribute(Object key) {
    return attributes.get(key);
  }

}
