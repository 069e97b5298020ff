package com.miretra.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A place resources are read from: either a folder on the class path or a directory on disk.
 * Resource names are relative to that place; a leading '/' is ignored.
 */
public class Resources {

	/** class path folder, e.g. "/images/", or null for a directory */
	private final String classPath;

	/** directory, or null for a class path folder */
	private final File dir;

	private Resources(String classPath, File dir) {
		this.classPath = classPath;
		this.dir = dir;
	}

	/**
	 * @param path a class path folder, e.g. "/" or "/images/"
	 */
	public static Resources forPath(String path) {
		return new Resources(folder(path), null);
	}

	public static Resources forDirectory(File dir) {
		return new Resources(null, dir);
	}

	/**
	 * @return the resources in the given sub folder
	 */
	public Resources getChild(String path) {
		String rel = strip(path);
		return dir != null ? forDirectory(new File(dir, rel)) : forPath(classPath + rel);
	}

	/** @return the help pages: the "help" sub folder */
	public Resources getHelp() {
		return getChild("help/");
	}

	/** @return the URL of the named help topic's page, or null when there is none */
	public URL getTopic(String topic) {
		try {
			return getUrl(topic + ".html");
		}
		catch (IOException e) {
			return null;
		}
	}

	public URL getUrl(String name) throws FileNotFoundException, MalformedURLException {
		if (dir != null) {
			File file = new File(dir, strip(name));
			if (!file.exists())
				throw new FileNotFoundException(file.getAbsolutePath());
			return file.toURI().toURL();
		}
		URL url = Resources.class.getResource(classPath + strip(name));
		if (url == null)
			throw new FileNotFoundException(classPath + strip(name) + " (class path)");
		return url;
	}

	public InputStream openStream(String name) throws FileNotFoundException {
		try {
			return getUrl(name).openStream();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new FileNotFoundException(name + ": " + e);
		}
	}

	/**
	 * @return the directory path, or "classpath:" and the folder
	 */
	public String getLocation() {
		return dir != null ? dir.getAbsolutePath() : "classpath:" + classPath;
	}

	private static String strip(String name) {
		return name.startsWith("/") ? name.substring(1) : name;
	}

	private static String folder(String path) {
		String p = path.startsWith("/") ? path : "/" + path;
		return p.endsWith("/") ? p : p + "/";
	}
}
