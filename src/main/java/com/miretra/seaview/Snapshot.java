package com.miretra.seaview;

import com.miretra.foundation.xb.XBModel;
import com.miretra.util.progress.ProgressMonitor;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom2.Element;

/**
 * A published snapshot of a repository project: its <code>snapshot</code> element in
 * repository.xml (label, location, timestamp, version) and its folder in the project folder,
 * holding the published model (model.hpx, deflated XB) and the project settings (project.hsp).
 * Snapshots sort newest first.
 */
public class Snapshot extends ProjectContext implements Comparable {

	public static final String MODEL_FILE_NAME = "model.hpx";

	public static final String SETTINGS_FILE_NAME = "project.hsp";

	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private final Project project;

	private final String label;

	private final String location;

	private final Date timestamp;

	private ModelSettings settings;

	public Snapshot(Project project, Element element) {
		super(project.getRepository().getSettings());
		this.project = project;
		this.label = element.getAttributeValue("label");
		this.location = element.getAttributeValue("location");
		try {
			this.timestamp = new SimpleDateFormat(TIMESTAMP_FORMAT).parse(element.getAttributeValue("timestamp"));
		} catch (ParseException | NullPointerException e) {
			throw new IllegalArgumentException("Snapshot '" + label + "' of project " + project.getName() + " has no valid timestamp");
		}
	}

	public static String formatTimestamp(Date date) {
		return new SimpleDateFormat(TIMESTAMP_FORMAT).format(date);
	}

	public Project getProject() {
		return project;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @return the snapshot's folder name within the project folder.
	 */
	@Override
	public String getLocation() {
		return location;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public RepositoryLocation getRepositoryLocation() {
		return new RepositoryLocation(project.getRepository().getBaseUrl());
	}

	/**
	 * @return the name of the resource (the project) the snapshot belongs to.
	 */
	public String getResourceName() {
		return project.getName();
	}

	@Override
	public String getName() {
		return project.getName() + " (" + label + ")";
	}

	/**
	 * @param lite whether to give the lite content (the project settings only) instead of the
	 *            published model.
	 */
	public RepositoryFile getContent(boolean lite) {
		return new RepositoryFile(project.getRepository(),
				project.getDirectory() + "/" + location + "/" + (lite ? SETTINGS_FILE_NAME : MODEL_FILE_NAME));
	}

	/**
	 * @return the project settings published with the snapshot.
	 */
	@Override
	public synchronized ModelSettings getSettings() {
		if (settings == null) {
			Element root = project.getRepository().readDocument(getContent(true), false).getRootElement();
			settings = languagePack.getProjectFactory().openFromElement(root).getSettings();
		}
		return settings;
	}

	/**
	 * Reads the published model (with the pack's loader) as coming from the builder of the
	 * snapshot's settings, as a loaded model does, so the same tree builders take it. The previous
	 * model is not used.
	 */
	@Override
	protected XBModel loadModel(XBModel previous, ProgressMonitor monitor) {
		try (InputStream in = getContent(false).openStream(false)) {
			// The settings first: reading them sets up the pack's flavors, which the reader takes.
			ModelSettings settings = getSettings();
			return getLanguagePack().createAccessor().createLoader().read(in, settings.getBuilder());
		} catch (Exception e) {
			throw new RuntimeException("Cannot read snapshot " + getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Newest first; snapshots with the same timestamp sort by label.
	 */
	@Override
	public int compareTo(Object o) {
		Snapshot other = (Snapshot) o;
		int c = other.timestamp.compareTo(timestamp);
		return c != 0 ? c : String.valueOf(label).compareTo(String.valueOf(other.label));
	}
}
