package com.miretra.util.properties;

import com.miretra.logging.HeadwayLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * An ini file read into {@link Options}: "key=value" lines before any section header go to the top
 * level, the others to the section named by the last "[name]" line ("[a/b]" for section b of a).
 * Blank lines and lines starting with '#' or ';' are skipped.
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
		root.file = this;
		if (!file.isFile())
			return root;
		try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]")) {
					current = root;
					for (String name : line.substring(1, line.length() - 1).trim().split("/"))
						current = current.getSection(name);
				}
				else if (eq > 0 && !line.startsWith("#") && !line.startsWith(";"))
					current.putString(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} catch (IOException e) {
			HeadwayLogger.warning("Cannot read " + file + ": " + e.getMessage());
		}
		return root;
	}

	/** Writes the options in the form {@link #load()} reads. */
	void save(Options root) {
		StringBuilder text = new StringBuilder();
		write(root, null, text);
		try {
			Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
		} catch (IOException e) {
			HeadwayLogger.warning("Cannot write " + file + ": " + e.getMessage());
		}
	}

	private static void write(Options options, String path, StringBuilder text) {
		if (path != null && !options.values.isEmpty())
			text.append('[').append(path).append("]\n");
		for (Map.Entry<String, String> v : options.values.entrySet())
			text.append(v.getKey()).append('=').append(v.getValue()).append('\n');
		for (Map.Entry<String, Options> s : options.sections.entrySet())
			write(s.getValue(), path == null ? s.getKey() : path + "/" + s.getKey(), text);
	}
}
