/*
 * Main application window, titled and iconed from the application's AppInfo and sized relative to
 * the screen on creation. It saves and restores its bounds through the "app-frame" Options
 * section, so the window reopens where it was left.
 */
package com.miretra.widgets.application;

import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsPersistent;
import com.miretra.widgets.WidgetUtils;
import com.miretra.widgets.icons.IconProvider;

import java.awt.Rectangle;

import javax.swing.JFrame;

public class AppFrame extends JFrame implements OptionsPersistent {

  public AppFrame(final AppContext appCtx) {
    this(appCtx.getInfo(), appCtx.getIconProvider());
  }

  public AppFrame(final AppInfo appInfo, final IconProvider iconProv) {
    setTitle(appInfo.getTitle());

    if (iconProv != null && appInfo.getIconPath() != null) {
      // Both the provider and an icon path must be present; otherwise the frame keeps its default
      // icon.
      setIconImage(iconProv.getIcon(appInfo.getIconPath()).getImageIcon(false).getImage());
    }

    WidgetUtils.sizeToScreen(this, 0.8, 0.8);
  }

  @Override
  public void saveOptions(Options options) {
    options.getSection("app-frame").putRectangle("bounds", getBounds());
  }

  @Override
  public void loadOptions(Options options) {
    Options c = options.getSection("app-frame");
    // Any failure reading the stored rectangle is swallowed, leaving the screen-relative size set
    // by the constructor.
    try {
      Rectangle r = c.getRectangle("bounds");
      if (r != null) {
        setBounds(r);
      }
    } catch (Exception e) {
    }
  }
}
