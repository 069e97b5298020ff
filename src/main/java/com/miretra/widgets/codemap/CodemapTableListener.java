package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;

/**
 * What the codemap tables ask of their host: fresh build results, and acting on the issue the user
 * picks.
 */
public interface CodemapTableListener {

	/** Asks for a new build result with the given parts computed */
	void fetchBuildResult(boolean tangles, boolean violations, boolean fat, boolean complexity, boolean full);

	/** The user selected the issue (null: none) */
	void issueSelected(BuildIssue issue);

	/** The user double-clicked the issue */
	void issueOpened(BuildIssue issue);
}
