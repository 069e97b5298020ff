package com.miretra.seaview;

import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.xb.XBModel;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.progress.ProgressAdapter;
import com.miretra.util.progress.ProgressMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * A project whose model can be loaded: its settings, its language pack, the loaded model and
 * the model trees built from it (one per node factory). A ProjectFile loads through its settings'
 * builder; a repository Snapshot reads its published model.
 */
public abstract class ProjectContext {

	protected final ClientContext languagePack;

	private XBModel model;

	private final Map<NodeFactory, ModelTree> trees = new HashMap<NodeFactory, ModelTree>();

	protected ProjectContext(ClientContext languagePack) {
		this.languagePack = languagePack;
	}

	/** @return the project's display name. */
	public abstract String getName();

	/** @return where the project is kept (file path or repository folder), or null. */
	public abstract String getLocation();

	/** @return the project's settings. */
	public abstract ModelSettings getSettings();

	/**
	 * Loads the model.
	 *
	 * @param previous the current model for an incremental load, or null for a full one.
	 */
	protected abstract XBModel loadModel(XBModel previous, ProgressMonitor monitor);

	public ClientLanguagePack getLanguagePack() {
		return (ClientLanguagePack) languagePack;
	}

	/** @return the loaded model, or null before a parse. */
	public XBModel getXBaseModel() {
		return model;
	}

	/**
	 * Loads the model (see ProjectParser) and drops the trees built from an earlier one. On a
	 * reload the new model keeps the one it replaces as its baseline (to tell the change), and
	 * that one drops its own.
	 */
	synchronized XBModel parse(boolean full, ProgressMonitor monitor) {
		XBModel loaded = loadModel(full ? null : model, monitor);
		if (model != null && loaded != model) {
			model.setBaseline(null);
			loaded.setBaseline(model);
		}
		synchronized (trees) {
			trees.clear();
		}
		model = loaded;
		return loaded;
	}

	/**
	 * Loads the model again, from scratch or incrementally, and drops the trees, so they are built
	 * again with the current settings.
	 */
	public void reload(boolean full) {
		parse(full, new ProgressAdapter());
	}

	/**
	 * @return the settings the project's model trees are built with (those at the root of its
	 *         views, e.g. whether items show as modules).
	 */
	public ModelSettings getRoot() {
		return getSettings();
	}

	public ModelTree getModelTree(NodeFactory factory) {
		synchronized (trees) {
			return trees.get(factory);
		}
	}

	public void putModelTree(NodeFactory factory, ModelTree tree) {
		synchronized (trees) {
			trees.put(factory, tree);
		}
	}

	/**
	 * Replaces the model trees by the given one, kept for the pack's node factory; null clears them.
	 */
	public void setModelTree(ModelTree tree) {
		NodeFactory factory = tree != null ? getLanguagePack().getNodeFactory() : null;
		synchronized (trees) {
			trees.clear();
			if (tree != null)
				trees.put(factory, tree);
		}
	}

	/**
	 * Drops the loaded state: level 0 drops the model and its trees, a higher level only the trees.
	 */
	public synchronized void discard(int level) {
		synchronized (trees) {
			trees.clear();
		}
		if (level == 0)
			model = null;
	}

	@Override
	public String toString() {
		return getName();
	}
}
