package com.miretra.seaview.browser;

import com.miretra.seaview.ProjectContext;

/**
 * Told when the browser closes a project.
 */
public interface ProjectCloseListener {

	void projectClosing(ProjectContext pc);

	void projectCloseFinished();
}
