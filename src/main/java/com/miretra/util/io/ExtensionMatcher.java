package com.miretra.util.io;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose names end with an extension, and optionally directories.
 */
public class ExtensionMatcher implements FileFilter {

	private final boolean acceptDirectories;

	private final boolean caseSensitive;

	private final String extension;

	/**
	 * @param extension the extension, with or without its leading '.'
	 */
	public ExtensionMatcher(boolean acceptDirectories, boolean caseSensitive, String extension) {
		this.acceptDirectories = acceptDirectories;
		this.caseSensitive = caseSensitive;
		this.extension = extension;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory())
			return acceptDirectories;
		String ext = extension.startsWith(".") ? extension : "." + extension;
		String name = f.getName();
		return caseSensitive ? name.endsWith(ext) : name.toLowerCase().endsWith(ext.toLowerCase());
	}

	public String getExtension() {
		return extension;
	}
}
