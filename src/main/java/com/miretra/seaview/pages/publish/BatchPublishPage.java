package com.miretra.seaview.pages.publish;

import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.foundation.xb.XBModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectParser;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.WebRepository;
import com.miretra.seaview.browser.ClientLanguagePack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.swing.JOptionPane;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

/**
 * Publishes a project's loaded model as a new labelled snapshot of a repository project (made if
 * missing): the model (deflated XB) and the project settings in a new snapshot folder, optionally
 * the diagrams (arch.hpx) and actions (actions.hpx) of the project, and the snapshot's entry in
 * repository.xml. The *_FIELD names are the form fields of a publish to a web repository.
 */
public class BatchPublishPage {

	public static final String STATUS_FIELD = "status";
	public static final String STATUS_OK = "ok";
	public static final String PROJECT_NAME_FIELD = "project-name";
	public static final String COMMENT_FIELD = "comment";
	public static final String DATE_FIELD = "date";
	public static final String REPLACE_EXISTING_FIELD = "replace-existing";
	public static final String INCLUDE_HISTORY_FIELD = "include-history";
	public static final String VERSION_FIELD = "version";
	public static final String INCLUDE_LINKS_FIELD = "include-links";
	public static final String INCLUDE_NOTES_FIELD = "include-notes";
	public static final String COMPRESSED_FIELD = "compressed";

	/** What is published, and where. */
	public static class Model {
		ClientLanguagePack languagePack;
		ProjectContext project;
		Repository repository;
		LayeringSystem layeringSystem;
		RestructureSystem restructureSystem;

		public void setLanguagePack(ClientLanguagePack languagePack) {
			this.languagePack = languagePack;
		}

		public void setProject(ProjectContext project) {
			this.project = project;
		}

		public void setRepository(Repository repository) {
			this.repository = repository;
		}

		public void setLayeringSystem(LayeringSystem layeringSystem) {
			this.layeringSystem = layeringSystem;
		}

		public void setRestructureSystem(RestructureSystem restructureSystem) {
			this.restructureSystem = restructureSystem;
		}
	}

	private final ApplicationBase application;
	private final Model model = new Model();
	private boolean publishDiagrams, publishActions, interactive = true, pseudoPublish, overwrite, verbose = true;
	private String projectName, label, publishKey;
	private Date date;

	public BatchPublishPage(ApplicationBase application) {
		this.application = application;
	}

	public Model getModel() {
		return model;
	}

	public void setPublishDiagrams(boolean publishDiagrams) {
		this.publishDiagrams = publishDiagrams;
	}

	public void setPublishActions(boolean publishActions) {
		this.publishActions = publishActions;
	}

	/** @param projectName the repository project to publish to. */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	/** @param label the snapshot label; without one the project's next version name is used. */
	public void setLabel(String label) {
		this.label = label;
	}

	/** @param date the snapshot date; without one the current time is used. */
	public void setDate(Date date) {
		this.date = date;
	}

	/** @param publishKey the key of a password-protected web repository. */
	public void setPublishKey(String publishKey) {
		this.publishKey = publishKey;
	}

	/** @param interactive whether the user is asked before an existing snapshot is replaced. */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/** @param pseudoPublish whether everything is prepared and checked but nothing is written. */
	public void setPseudoPublish(boolean pseudoPublish) {
		this.pseudoPublish = pseudoPublish;
	}

	/** @param overwrite whether a snapshot with the same label is replaced. */
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	/** @param verbose whether each published file is logged. */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * Publishes the snapshot.
	 *
	 * @return the new snapshot, or null for a pseudo publish.
	 */
	public Snapshot publish() {
		ProjectContext context = model.project;
		Repository repository = model.repository;
		if (context == null)
			throw new IllegalStateException("No project to publish");
		if (repository == null)
			throw new IllegalStateException("No repository to publish to");
		if (projectName == null || projectName.trim().length() == 0)
			throw new IllegalArgumentException("No repository project name given");
		ClientLanguagePack pack = model.languagePack != null ? model.languagePack : application.getLanguagePack();

		repository.load();
		Project project = repository.findProject(projectName);
		String name = label;
		if (name == null || name.trim().length() == 0) {
			name = project == null ? "1.0.0" : project.nextVersionName();
			HeadwayLogger.info("No snapshot label given, using " + name);
		}
		Date when = date != null ? date : new Date();
		boolean replace = overwrite;
		if (project == null) {
			HeadwayLogger.info("Project " + projectName + " is not in repository " + repository + " and will be created");
		} else {
			Snapshot sameDate = date == null ? null : project.getSnapshotByDate(date);
			if (sameDate != null && !sameDate.getLabel().equals(name))
				throw new IllegalArgumentException("Project " + projectName + " already has a snapshot dated " + date + " ('" + sameDate.getLabel() + "')");
			if (project.findSnapshot(name) != null && !replace) {
				replace = interactive && JOptionPane.showConfirmDialog(null, "Replace snapshot '" + name + "' of project " + projectName + "?",
						"Publish", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
				if (!replace)
					throw new IllegalArgumentException("Snapshot '" + name + "' already exists in project " + projectName + " (use -overwrite to replace it)");
			}
		}

		XBModel xb = context.getXBaseModel();
		if (xb == null)
			xb = new ProjectParser(context, 0).parse();
		String location = "snapshot-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(when);
		for (int i = 2; project != null && locationUsed(project, location); i++)
			location = "snapshot-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(when) + "-" + i;

		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (OutputStream out = new DeflaterOutputStream(bytes)) {
				pack.createAccessor().createWriter().write(xb, out);
			}
			files.put(location + "/" + Snapshot.MODEL_FILE_NAME, bytes.toByteArray());
			files.put(location + "/" + Snapshot.SETTINGS_FILE_NAME,
					toBytes(context.getSettings().toSnapshotElement(new File(Snapshot.MODEL_FILE_NAME), true), false));
			if (publishDiagrams && model.layeringSystem != null)
				files.put(Project.ARCH_FILE_NAME, toBytes(model.layeringSystem.toElement(), true));
			if (publishActions && model.restructureSystem != null)
				files.put(Project.ACTIONS_FILE_NAME, toBytes(model.restructureSystem.toElement("restructuring", false), true));
		} catch (IOException e) {
			throw new RuntimeException("Cannot prepare snapshot of " + context.getName(), e);
		}
		if (verbose)
			for (Map.Entry<String, byte[]> e : files.entrySet())
				HeadwayLogger.info("Publishing " + e.getKey() + " (" + e.getValue().length + " bytes)");
		if (pseudoPublish) {
			HeadwayLogger.info("Pseudo publish: snapshot '" + name + "' of project " + projectName + " was checked but not written to " + repository);
			return null;
		}
		if (repository instanceof WebRepository)
			((WebRepository) repository).setPublishKey(publishKey);
		Snapshot snapshot = repository.publish(projectName, name, when, location, replace, files);
		HeadwayLogger.info("Published snapshot '" + name + "' of project " + projectName + " to " + repository);
		return snapshot;
	}

	private static boolean locationUsed(Project project, String location) {
		for (int i = 0; i < project.getSnapshotCount(); i++)
			if (location.equals(project.getSnapshot(i).getLocation()))
				return true;
		return false;
	}

	private static byte[] toBytes(Element element, boolean deflate) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (OutputStream out = deflate ? new DeflaterOutputStream(bytes) : bytes) {
			new XMLOutputter().output(new Document(element.clone()), out);
		}
		return bytes.toByteArray();
	}
}
