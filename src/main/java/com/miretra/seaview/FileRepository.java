package com.miretra.seaview;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * A repository in a local folder: repository.xml, and a folder per project holding arch.hpx,
 * actions.hpx and a folder per snapshot. The index is loaded on construction.
 */
public class FileRepository extends Repository {

	public static final String INDEX_FILE_NAME = "repository.xml";

	private final File dir;

	public FileRepository(ClientContext settings, File dir) {
		super(settings);
		this.dir = dir.getAbsoluteFile();
		load();
	}

	/**
	 * @return whether the folder holds a repository (a repository.xml).
	 */
	public static boolean isRepository(File dir) {
		return dir != null && new File(dir, INDEX_FILE_NAME).isFile();
	}

	/**
	 * Creates an empty repository in the folder (made if missing).
	 *
	 * @param xsConfiguration the xs-configuration element (metric, scope and threshold entries) to
	 *            store, or null for none.
	 */
	public static FileRepository create(ClientContext settings, File dir, Element xsConfiguration) {
		if (isRepository(dir))
			throw new IllegalStateException(dir.getAbsolutePath() + " already holds a repository");
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IllegalStateException("Cannot create repository folder " + dir.getAbsolutePath());
		Element root = new Element("repository");
		root.addContent(xsConfiguration != null ? xsConfiguration.clone() : new Element("xs-configuration"));
		write(new Document(root), new File(dir, INDEX_FILE_NAME));
		return new FileRepository(settings, dir);
	}

	@Override
	public URL getBaseUrl() {
		try {
			String url = dir.toURI().toURL().toString();
			return new URL(url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected InputStream openInputStream(String path, boolean isTest) {
		File file = new File(dir, path);
		try {
			return isTest && !file.isFile() ? null : new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected OutputStream openOutputStream(String path) {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		try {
			return new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Publishes are serialized within the program, also those through other instances for the
	 * same folder (e.g. one per upload), so none is lost from repository.xml.
	 */
	@Override
	public Snapshot publish(String projectName, String label, Date date, String location, boolean overwrite,
			Map<String, byte[]> files) {
		synchronized (FileRepository.class) {
			load();
			Project project = findProject(projectName);
			if (project == null)
				project = addProject(projectName);
			Snapshot old = project.findSnapshot(label);
			if (old != null) {
				if (!overwrite)
					throw new IllegalArgumentException("Snapshot '" + label + "' already exists in project " + projectName);
				project.removeSnapshot(old);
				if (!old.getLocation().equals(location))
					delete(new File(dir, project.getDirectory() + "/" + old.getLocation()));
			}
			for (Map.Entry<String, byte[]> e : files.entrySet()) {
				try (OutputStream out = openOutputStream(project.getDirectory() + "/" + e.getKey())) {
					out.write(e.getValue());
				} catch (IOException ex) {
					throw new RuntimeException("Cannot write " + e.getKey() + " of project " + projectName, ex);
				}
			}
			project.addSnapshot(label, date, new File(location));
			project.loadSnapshots();
			write(document, new File(dir, INDEX_FILE_NAME));
			return project.findSnapshot(label);
		}
	}

	/**
	 * Adds a project element, with a folder name made from the project name that no other project
	 * uses (a folder of that name that no project uses, e.g. holding the project's arch.hpx, is
	 * taken over).
	 */
	private Project addProject(String name) {
		String base = name.replaceAll("[^A-Za-z0-9._-]", "_").replaceFirst("^\\.|^$", "_");
		String folder = base;
		for (int i = 2; folderUsed(folder); i++)
			folder = base + "_" + i;
		Element element = new Element("project").setAttribute("name", name).setAttribute("dir", folder);
		document.getRootElement().addContent(element);
		Project project = new Project(this, element);
		projects.add(project);
		Collections.sort(projects);
		return project;
	}

	private boolean folderUsed(String folder) {
		for (Object p : projects)
			if (((Project) p).getDirectory().equalsIgnoreCase(folder))
				return true;
		return new File(dir, folder).isFile();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	private static void write(Document doc, File file) {
		try (OutputStream out = new FileOutputStream(file)) {
			new XMLOutputter(Format.getPrettyFormat()).output(doc, out);
		} catch (IOException e) {
			throw new RuntimeException("Cannot write " + file.getAbsolutePath(), e);
		}
	}
}
