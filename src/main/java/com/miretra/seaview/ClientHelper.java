package com.miretra.seaview;

import java.io.File;

/**
 * Helps when dealing with a single client's project file.
 *  
 */
public abstract class ClientHelper extends HelperBase {

	private File m_fSaveTo = null;

	private ClientContext m_settingsSource = null;

	/**
	 * Setup a helper to deal with the given project file, using the current
	 * client context.
	 */
	public ClientHelper(File saveTo) {
		m_fSaveTo = saveTo;
		m_settingsSource = ClientContext2.getInstance();
	}

	/**
	 * Gets the project file, creating or updating it via getHSPFile().
	 */
	protected final File getProjectFile() {
		// Each call re-resolves the file through getHSPFile, so an existing project is reloaded,
		// updated and saved on every call, not cached.
		m_fSaveTo = getHSPFile();
		return m_fSaveTo;
	}

	/**
	 * Gets the absolute project file path (often needed for launching a client
	 * with a project).
	 */
	public String getProjectFilePath() {
		return getProjectFile().getAbsolutePath();
	}

	/**
	 * Gets the HSP file target. If it already exists, the project settings are
	 * applied to it and it is saved again; otherwise a new project file is
	 * created.
	 */
	protected File getHSPFile() {
		// An existing file keeps its own settings, with only applyProjectSettings applied on top;
		// a new file starts from fresh model settings.
		if (m_fSaveTo.exists()) {
			ProjectFile pf = m_settingsSource.getProjectFactory().openFile(m_fSaveTo);
			applyProjectSettings(pf.getSettings());

			// write out the project
			pf.setFile(m_fSaveTo);
			pf.save();
			return m_fSaveTo;
		} else {
			return createProjectFile();
		}
	}

	private File createProjectFile() {
		ModelSettings ms = getProjectSettings();
		ProjectFile pf = new ProjectFile(m_settingsSource, m_fSaveTo, ms);
		pf.save();
		return m_fSaveTo;
	}

	protected abstract void applyProjectSettings(ModelSettings ms);

	/**
	 * The model settings to be used to set the initial (default) state of a new
	 * project file.
	 */
	@Override
	protected ModelSettings getModelSettings() {
		return m_settingsSource.getProjectFactory().createEmptySettings();
	}

	/**
	 * Get the current project settings (initial state of those required in a
	 * new project file).
	 */
	protected ModelSettings getProjectSettings() {
		// Subclasses receive fresh settings here and decide which values a new project file starts
		// with.
		ModelSettings ms = m_settingsSource.getProjectFactory().createEmptySettings();
		applyProjectSettings(ms);
		return ms;
	}

}
