package com.miretra.seaview;

import com.miretra.util.HostUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Contains logic for locating various directories, including a consistent
 * strategy for checking the paths.ini file. If you use any of these methods
 * to find directories, you'll be subject to the customisations in paths.ini.
 *
 */
public class Paths {

	/**
	 * Gets the logs path, as configured in paths.ini or else the platform
	 * default. Exits if the directory cannot be found or created.
	 * 
	 * If isConsole is set, the error report is written to the error stream in
	 * HTML; otherwise it is shown in a dialog.
	 * Ideally, call this before attempting to use other services (like UI or logging)!
	 * @param context Directory containing paths.ini
	 * @param isConsole
	 * @param title
	 * @return The logs directory.
	 */
	public static File getLogsPath(File context, boolean isConsole,
			String title, String company, String product) {

		// location to start from if nothing in paths.ini
		File defaultTopLevel = getValidDirectory(System.getProperty("user.home"), context);

		// The home directory is both the fallback result and the base that relative paths.ini
		// entries are resolved against; if user.home is not a directory, the context directory is
		// used.
		return resolveCustomPath(context, defaultTopLevel, defaultTopLevel,
				"logs-dir", getPlatformSubdirectory(company, product, true),
				"save logs", isConsole, title);
	}

	/**
	 * Gets the options path, as configured in paths.ini or else the platform
	 * default. Exits if the directory cannot be found or created.
	 * 
	 * If isConsole is set, the error report is written to the error stream in
	 * HTML; otherwise it is shown in a dialog.
	 * Ideally, call this before attempting to use other services (like UI or logging)!
	 * @param context Directory containing paths.ini
	 * @param isConsole
	 * @param title
	 * @return The options directory.
	 */
	public static File getOptionsPath(File context, boolean isConsole,
			String title, String company, String product) {

		// location to start from if nothing in paths.ini
		File defaultTopLevel = getValidDirectory(System.getProperty("user.home"), context);

		return resolveCustomPath(context, defaultTopLevel, defaultTopLevel,
				"options-dir", getPlatformSubdirectory(company, product, false),
				"save user settings", isConsole, title);
	}

	/**
	 * Gets the license path, as configured in paths.ini or else the platform
	 * default. Exits if the directory cannot be found or created.
	 * 
	 * If isConsole is set, the error report is written to the error stream in
	 * HTML; otherwise it is shown in a dialog.
	 * Ideally, call this before attempting to use other services (like UI or logging)!
	 * @param context Directory containing paths.ini
	 * @param isConsole
	 * @param title
	 * @return The license directory.
	 */
	public static File getLicensePath(File context, boolean isConsole,
			String title, String company, String product) {

		// location to start from if nothing in paths.ini
		File defaultTopLevel = getValidDirectory(System.getProperty("user.home"), context);

		return resolveCustomPath(context, defaultTopLevel, defaultTopLevel,
				"license-dir", getPlatformSubdirectory(company, product, false),
				"look for license files", isConsole, title);
	}

	/**
	 * Gets a suffix for the company/company-product directory on each platform.
	 * This is used as a default location when nothing else is specified.
	 */
	private static String getPlatformSubdirectory(String company,
			String product, boolean isLog) {
		// Builds a path relative to the user's home: on macOS "Library/Logs/company/product" for
		// logs or "Library/Application Support/company/product" otherwise, on Windows
		// "company/product", and elsewhere a hidden ".company/product".
		StringBuffer prefix = new StringBuffer();
		if (HostUtils.getInstance().isMACosx()) {
			// use the standard path, and we're good
			prefix.append("Library");
			if (isLog)
				prefix.append(File.separator).append("Logs");
			else
				prefix.append(File.separator).append("Application Support");
			prefix.append(File.separator).append(company);
			prefix.append(File.separator).append(product);
		} else if (HostUtils.getInstance().isWindows()) {
			prefix.append(company);
			prefix.append(File.separator).append(product);
		} else {
			// most likely Unix or Linux
			prefix.append(".");
			prefix.append(company);
			prefix.append(File.separator).append(product);
		}
		return prefix.toString();
	}

	/**
	 * Resolves the directory for the given paths.ini property, creating it if
	 * required. Exits if the directory cannot be created.
	 */
	private static File resolveCustomPath(File context, File defaultDir,
			File location, String property, String defaultLocation,
			String action, boolean isConsole, String title) {

		File pathsIniFile = new File(context, "paths.ini");

		// if the paths.ini doesn't exist but we have a preferred location,
		// write a temporary paths.ini holding that location
		if (!pathsIniFile.exists() && defaultLocation != null) {
			try {
				pathsIniFile = File.createTempFile("Structure101-paths", "ini");
				pathsIniFile.deleteOnExit();
				Properties defaultProps = new Properties();
				defaultProps.setProperty(property, defaultLocation);
				FileOutputStream fos = new FileOutputStream(pathsIniFile);
				defaultProps.store(fos, action);
				fos.close();
				System.out.println("Created paths.ini: "
						+ pathsIniFile.getAbsolutePath());
			} catch (Exception e) {
			}
		}

		if (pathsIniFile.exists()) {
			Properties props = new Properties();
			try {
				FileInputStream fis = new FileInputStream(pathsIniFile);
				try {
					props.load(fis);
				} finally {
					fis.close();
				}

				String locationPattern = props.getProperty(property);

				// A missing or blank entry falls back to the platform subdirectory, so an empty
				// value behaves like an absent one.
				if (locationPattern == null
						|| locationPattern.trim().equals(""))
					locationPattern = defaultLocation;

				if (locationPattern == null)
					return defaultDir;

				try {
					// "file:" prefixed and absolute paths are used as given,
					// anything else is relative to the location
					File file = null;
					// A "file:" prefix is stripped, so "file:C:/logs" becomes "C:/logs". Only a
					// leading "/" counts as absolute; other paths, including Windows drive paths
					// without the prefix, are resolved under location.
					if (locationPattern.startsWith("file:"))
						file = new File(locationPattern.substring(5));
					else if (locationPattern.startsWith("/"))
						file = new File(locationPattern);
					else
						file = new File(location, locationPattern);

					// A path that exists but is a regular file is treated as missing, so mkdirs
					// fails and the application exits.
					if (!file.exists() || !file.isDirectory()) {
						// create the path if it is valid
						try {
							System.out.println("[Info] Creating custom path for "
									+ property
									+ ": "
									+ file.getAbsolutePath());
							file.mkdirs();
						} catch (Exception e) {
						}

						// test to make sure it was created if required
						if (file.exists() && file.isDirectory()) {
							// we're good
						} else {
							// it failed. Report this and abort
							reportCustomPathError(pathsIniFile, property, file,
									action, isConsole, title);
							// A configured directory that cannot be created ends the process after
							// the report rather than silently using another location.
							System.exit(1);
							// will never get here!
							return defaultDir;
						}

					} else {
						System.out.println("[Info] Using custom path for "
								+ property + ": " + file.getAbsolutePath());
					}
					return file;
				} catch (Exception e) {
					System.out
							.println("Illegal file name specified for '"
									+ property
									+ ". Will ignore and use default paths");
					return defaultDir;
				}
			} catch (Exception e) {
				System.err.println("Error reading paths.ini. "
						+ "Will ignore and use default paths");
				return defaultDir;
			}
		} else
			return defaultDir;
	}

	/**
	 * Reports a custom directory that could not be created, on the error
	 * stream or in a dialog.
	 */
	private static void reportCustomPathError(File pathsIniFile,
			String property, File dirTarget, String action, boolean isConsole,
			String title) {
		String message;
		message = "<html><b>Custom path error (critical)</b>"
				+ "<br><br>The entry <b>"
				+ property
				+ "</b> in the file <b>"
				+ pathsIniFile.getAbsolutePath()
				+ "</b> instructs "
				+ title
				+ " to "
				+ action
				+ " in <br>the directory <b>"
				+ dirTarget.getAbsolutePath()
				+ ".</b><br><br>However, this directory does not exist and could not be created."
				+

				"<br><br>There are three ways to resolve this problem:"
				+ "<ol><li>Create the specified directory manually (or resolve permissions issues so that the application can create it)"
				+ "<li>Edit the setting in 'paths.ini' to point to a valid directory"
				+ "<li>Delete the 'paths.ini' to use default directories"
				+ "</ol><br>Please apply one of these options and then restart the application";

		// Console mode prints the HTML message as is, because no UI may be available this early in
		// startup.
		if (isConsole) {
			System.err
					.println("Critical error using custom paths. HTML description follows");
			System.err.println(message);
		} else {
			JOptionPane.showMessageDialog(null, message, title,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Reads a custom path stored in paths.ini under the prefixed property
	 * name, relative to the given top level directory. Falls back to the
	 * given directory if it is not defined or does not exist.
	 * 
	 * @param context Directory containing paths.ini
	 * @param topLevelDir
	 * @param fallbackDir
	 * @param action Property name prefix
	 * @param property
	 * @return The custom directory, or the fallback directory.
	 */
	private static File resolveV33Path(File context, File topLevelDir,
			File fallbackDir, String action, String property) {

		File pathsIniFile = new File(context, "paths.ini");

		if (pathsIniFile.exists()) {
			// The property name is the prefix plus the property, for example "old-33-" and
			// "options-dir" give "old-33-options-dir".
			String propName = action + property;
			Properties props = new Properties();
			try {
				FileInputStream fis = new FileInputStream(pathsIniFile);
				try {
					props.load(fis);
				} finally {
					fis.close();
				}

				String locationPattern = props.getProperty(propName);

				if (locationPattern == null)
					return fallbackDir;

				try {
					// The entry is always relative to topLevelDir; a null topLevelDir, as passed
					// by getV33LicensePath, leaves it relative to the working directory.
					File userFile = new File(topLevelDir, locationPattern);
					// Unlike resolveCustomPath, a missing directory is never created; the fallback
					// is returned.
					if (userFile.exists() && userFile.isDirectory()) {
						System.out.println("[Info] Using custom path for "
								+ propName + ": " + userFile.getAbsolutePath());
						return userFile;
					} else {
						return fallbackDir;
					}
				} catch (Exception e) {
					return fallbackDir;
				}
			} catch (Exception e) {
				return fallbackDir;
			}
		}
		return fallbackDir;
	}

	/**
	 * Gets the V33 options location, defaulting to the user's home folder.
	 *  
	 */
	public static File getV33OptionsPath(File context) {
		File defaultTopLevel = getValidDirectory(System.getProperty("user.home"), context);
		return resolveV33Path(context, defaultTopLevel, defaultTopLevel,
				"old-33-", "options-dir");
	}

	/**
	 * Gets the V33 license location, defaulting to the given context.
	 *  
	 */
	public static File getV33LicensePath(File context) {
		return resolveV33Path(context, null, context, "old-33-", "license-dir");
	}

	/**
	 * Returns the given path if it is an existing directory, or null otherwise.
	 * 
	 * @param thePath
	 * @return File representing a valid directory (or null)
	 */
	public static File getValidDirectory(String thePath) {
		return getValidDirectory(thePath, null);
	}

	/**
	 * Returns the given path if it is an existing directory, or the default given.
	 * @param thePath
	 * @param defaultDir Current directory or other known default you can rely on.
	 * @return File represents a valid directory (or the default given).
	 */
	public static File getValidDirectory(String thePath, File defaultDir) {
		File dir = defaultDir;
		try {
			// A null path throws inside the try, so the default directory is returned.
			File testFile = new File(thePath);
			if (testFile.exists() && testFile.isDirectory())
				dir = testFile;
		} catch (Exception e) {
		}
		return dir;
	}

}
