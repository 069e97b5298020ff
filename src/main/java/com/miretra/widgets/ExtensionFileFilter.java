/*
 * Adapts an ExtensionMatcher to a Swing file chooser. Acceptance and the extension come from the
 * matcher; the shown description comes from the constructor.
 */
package com.miretra.widgets;

import com.miretra.util.io.ExtensionMatcher;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter showing the files with one extension (and directories).
 */
public class ExtensionFileFilter extends FileFilter {

	private final ExtensionMatcher matcher;

	private final String description;

	public ExtensionFileFilter(ExtensionMatcher matcher, String description) {
		this.matcher = matcher;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		// Every file, directories included, is judged by the matcher alone.
		return matcher.accept(f);
	}

	@Override
	public String getDescription() {
		return description;
	}

	public String getExtension() {
		return matcher.getExtension();
	}
}
