package com.miretra.seaview;

import com.miretra.foundation.xb.XBModel;
import com.miretra.util.progress.ProgressAdapter;
import com.miretra.util.progress.ProgressMonitor;

/**
 * Loads (parses) a project's model: mode 0 is a full load, any other mode an incremental one
 * that passes the current model to the builder.
 */
public class ProjectParser {

	private final ProjectContext project;

	private final int mode;

	private ProgressMonitor monitor = new ProgressAdapter();

	public ProjectParser(ProjectContext project, int mode) {
		this.project = project;
		this.mode = mode;
	}

	public void setProgressListener(ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * @return the loaded model, which the project then holds.
	 */
	public XBModel parse() {
		return project.parse(mode == 0, monitor);
	}
}
