package com.miretra.util.io;

import java.io.File;

/**
 * A folder of files that may have language-specific versions in a sub folder named by the
 * language id.
 */
public class LocalizedFolder {

	private final File dir;

	private final String language;

	public LocalizedFolder(File dir, String language) {
		this.dir = dir;
		this.language = language;
	}

	/**
	 * @return the file in the language's sub folder if it exists there, else in the folder itself
	 */
	public File getFile(String name) {
		File localized = new File(new File(dir, language), name);
		return localized.exists() ? localized : new File(dir, name);
	}
}
