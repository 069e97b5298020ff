package com.miretra.util.properties;

import com.miretra.logging.HeadwayLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * An ini file read into {@link Options}: "key=value" lines before any section header go to the top
 * level, the others to the section named by the last "[name]" line. Blank lines and lines
 * starting with '#' or ';' are skipped.
 */
public class PropertiesFile {

	private final File file;

	public PropertiesFile(File file) {
		this.file = file;
	}

	/**
	 * Reads the file. A missing or unreadable file gives empty options.
	 */
	public Options load() {
		Options root = new Options(), current = root;
		if (!file.isFile())
			return root;
		try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]"))
					current = root.getSection(line.substring(1, line.length() - 1).trim());
				else if (eq > 0 && !line.startsWith("#") && !line.startsWith(";"))
					current.putString(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} catch (IOException e) {
			HeadwayLogger.warning("Cannot read " + file + ": " + e.getMessage());
		}
		return root;
	}
}
