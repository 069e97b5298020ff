package com.miretra.seaview;

import com.miretra.foundation.xb.XBModel;
import com.miretra.util.progress.ProgressMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * A project kept in a project file (.hsp), or, with a null file, a project made from a data file
 * or from settings alone. Its model comes from the settings' builder.
 */
public class ProjectFile extends ProjectContext {

	private File file;

	private ModelSettings settings;

	private String name;

	public ProjectFile(ClientContext languagePack, File file, ModelSettings settings) {
		super(languagePack);
		this.file = file;
		this.settings = settings;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public ModelSettings getSettings() {
		return settings;
	}

	public void setSettings(ModelSettings settings) {
		this.settings = settings;
	}

	/**
	 * Replaces the settings.
	 *
	 * @param keepModel whether the loaded model stays (for an incremental rebuild); otherwise it
	 *            is dropped.
	 */
	public void applySettings(ModelSettings settings, boolean keepModel) {
		this.settings = settings;
		discard(keepModel ? 1 : 0);
	}

	/**
	 * @param name the display name, instead of the one made from the file name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		if (name != null)
			return name;
		if (file == null)
			return "(unsaved project)";
		String n = file.getName();
		int dot = n.lastIndexOf('.');
		return dot > 0 ? n.substring(0, dot) : n;
	}

	@Override
	public String getLocation() {
		return file == null ? null : file.getAbsolutePath();
	}

	@Override
	protected XBModel loadModel(XBModel previous, ProgressMonitor monitor) {
		return settings.getBuilder().load(previous, monitor);
	}

	/**
	 * @return the saved state of the project: its project file once saved, else null.
	 */
	public File getSavedState() {
		return file != null && file.isFile() ? file : null;
	}

	/**
	 * Writes the settings to the project file.
	 */
	public void save() {
		if (file == null)
			throw new IllegalStateException("Project has no file to save to");
		try (OutputStream out = new FileOutputStream(file)) {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(settings.toProjectElement(file, false)), out);
		} catch (IOException e) {
			throw new RuntimeException("Cannot save project file " + file.getAbsolutePath(), e);
		}
	}
}
