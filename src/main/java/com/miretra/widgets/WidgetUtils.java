package com.miretra.widgets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Window helpers.
 */
public class WidgetUtils {

	/**
	 * Sizes the window to the given fractions of the screen's width and height and centres it.
	 */
	public static void sizeToScreen(Window window, double widthFraction, double heightFraction) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setSize((int) (screen.width * widthFraction), (int) (screen.height * heightFraction));
		window.setLocationRelativeTo(null);
	}

	/**
	 * Centres the window on its owner (on the screen if it has none).
	 */
	public static void initWindow(Window window) {
		window.setLocationRelativeTo(window.getOwner());
	}

	/**
	 * Closing the dialog's window disposes of it.
	 */
	public static void initDialog(JDialog dialog) {
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	/**
	 * The Escape key runs the cancel action while the dialog has the focus.
	 */
	public static void registerCancelAction(JDialog dialog, Action cancel) {
		dialog.getRootPane().registerKeyboardAction(cancel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Logs the runtime; the "debug" option turns on debug logging.
	 */
	public static void setupLogging(ArgList args) {
		if (args.hasOption("debug"))
			org.apache.logging.log4j.core.config.Configurator.setLevel(HeadwayLogger.logger.getName(),
					org.apache.logging.log4j.Level.DEBUG);
		HeadwayLogger.info("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor")
				+ ") on " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
	}

	/**
	 * Names the application (as the desktop shows it) after the brand.
	 */
	public static void setAppTitle() {
		System.setProperty("apple.awt.application.name", Branding.getBrand().getAppName());
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", Branding.getBrand().getAppName());
	}

	/**
	 * Uses the platform's look and feel.
	 */
	public static void setLookAndFeel() {
		setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}

	/**
	 * The "laf" option names a look and feel class to use instead.
	 */
	public static void configureLookAndFeel(ArgList args) {
		if (args.hasOption("laf"))
			setLookAndFeel(args.getOptionValue("laf"));
	}

	private static void setLookAndFeel(String className) {
		try {
			UIManager.setLookAndFeel(className);
		} catch (Exception e) {
			HeadwayLogger.warning("Cannot use look and feel " + className + ": " + e);
		}
	}

	/**
	 * Registers the TrueType fonts in the "fonts" folder of the program directory, if any.
	 */
	public static void registerFonts() {
		File[] files = new File(System.getProperty(com.miretra.brands.Branding.getBrand().getINIFilePrefix() + ".app.dir", "."), "fonts").listFiles();
		if (files == null)
			return;
		for (File f : files) {
			try {
				if (f.getName().toLowerCase().endsWith(".ttf"))
					GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(Font.createFont(Font.TRUETYPE_FONT, f));
			} catch (Exception e) {
				HeadwayLogger.warning("Cannot register font " + f + ": " + e);
			}
		}
	}

	/**
	 * Installs the client's UI defaults: tables without grid lines and dashed tree lines.
	 */
	public static void registerResources() {
		UIManager.put("Table.showGrid", Boolean.FALSE);
		UIManager.put("Tree.lineTypeDashed", Boolean.TRUE);
	}

	/**
	 * Centres the dialog on its owner; Escape closes it as its close button would.
	 */
	public static void prepareDialog(final JDialog dialog) {
		dialog.setLocationRelativeTo(dialog.getOwner());
		registerCancelAction(dialog, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
		});
	}
}
