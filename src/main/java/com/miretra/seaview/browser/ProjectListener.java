/*
 * Callbacks the browser makes as its open project changes: added and selected on open, then loaded
 * or cancelled, closed, and state changed after a save.
 */
package com.miretra.seaview.browser;

import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectView;
import com.miretra.runner.Flavor;

/**
 * Told of the life of the browser's projects.
 */
public interface ProjectListener {

	void projectAdded(ProjectContext pc);

	void projectSelected(ProjectContext pc);

	/**
	 * The browser controller passes a null view.
	 */
	void projectViewLoaded(ProjectContext pc, ProjectView view);

	void projectViewCancelled(ProjectContext pc);

	void projectClosed(ProjectContext pc);

	void projectStateChanged(ProjectContext pc);

	void projectFilterStateChanged(ProjectContext pc);

	void flavorChanged(Flavor item);
}
