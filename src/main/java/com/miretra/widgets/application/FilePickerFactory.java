/*
 * Process-wide source of FilePicker instances that share one JFileChooser. It tracks the directory
 * new pickers start in and supplies named Options sections, so each picker id restores its own
 * last directory and file.
 */
package com.miretra.widgets.application;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.Options;

import java.io.File;

import javax.swing.JFileChooser;

public class FilePickerFactory {
	
	private static FilePickerFactory instance;
	
	public static FilePickerFactory getInstance() {
		if (instance == null) {
			instance = new FilePickerFactory();
		}
		return instance;
	}

	private Options options = new Options();

	private File currentDir = BaseApplication.getUserDir();
	
	private JFileChooser chooser;
	
	public FilePickerFactory() {
		try {
			setCurrentDir(new File(System.getProperty("user.home")));
		} catch (Exception ignored) {
			HeadwayLogger.logStackTrace(ignored);
		}
	}

	public void setCurrentDir(File currentDir) {
		// A null or non-directory argument is logged and ignored, keeping the previous directory.
		if (currentDir == null || !currentDir.isDirectory()) {
			HeadwayLogger.info("Bad current directory '" + currentDir
					+ " passed to FilePickerFactory");
		} else {
			this.currentDir = currentDir;
		}
	}

	public FilePicker createPicker() {
		FilePicker pck = new FilePicker(this);
		pck.setCurrentDir(currentDir);
		return pck;
	}

	public FilePicker createNamedPicker(String configId) {
		FilePicker pck = createPicker();
		if (configId != null) {
			pck.loadSettings(options.getSection(configId));
		}
		return pck;
	}
	
	/**
	 * Lazily creates one chooser that every picker reconfigures, unlike createChooser, which makes
	 * a fresh one each call.
	 */
	public synchronized JFileChooser getChooser() {
		if (chooser == null) {
			chooser = new JFileChooser();
		}
		
		return chooser;
	}
	
	public JFileChooser createChooser() {
		return new JFileChooser();
	}
	
	public void setOptions(Options options) {
		// Null is rejected so createNamedPicker can always ask for a section.
		if (options == null) {
			throw new IllegalArgumentException("FilePickerFactory: Options cannot be null");
		}
		this.options = options;
	}
}
