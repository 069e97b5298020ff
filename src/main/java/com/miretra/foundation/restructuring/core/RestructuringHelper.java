package com.miretra.foundation.restructuring.core;

import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.hiView.ViewSettings;
import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.foundation.xb.XBModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelSettings;
import com.miretra.util.tasks.TaskGenerator;
import com.miretra.util.worker.ProgressListener;

/**
 * Builds model trees with a project's restructuring applied.
 */
public final class RestructuringHelper {

	private RestructuringHelper() {
	}

	/**
	 * The tree of the model in the hierarchy, with the settings' restructure system applied.
	 */
	public static ModelTree createModelTree(XBModel model, NodeFactory hierarchy, ModelSettings settings) {
		return restructure(model, null, hierarchy, settings, null, settings == null ? null : settings.getRestructureSystem(),
				null);
	}

	/**
	 * Replays the active actions of the restructure system on the tree, building the tree first
	 * if none is given. Actions that do not apply are logged and skipped.
	 *
	 * @param settings the view settings for a new tree (may be null)
	 * @param progress and taskGen may be null
	 */
	public static ModelTree restructure(XBModel model, ModelTree tree, NodeFactory hierarchy, ViewSettings settings,
			ProgressListener progress, RestructureSystem system, TaskGenerator taskGen) {
		ModelTree t = tree != null ? tree : ModelTreeBuilder.build(model, hierarchy, settings);
		if (system != null && system.hasContent() && system.getTarget().isActive()) {
			try {
				system.getActionSet().apply(t, progress, taskGen);
			} catch (IllegalStateException e) {
				HeadwayLogger.info("Some actions could not be applied:\n" + e.getMessage());
			}
		}
		return t;
	}
}
