package com.miretra.foundation.hiView;

import com.miretra.foundation.xb.ModelOwner;
import com.miretra.foundation.xb.XBModel;
import com.miretra.seaview.ModelSettings;
import com.miretra.util.config.Config;
import com.miretra.util.progress.ProgressMonitor;

import java.util.List;

/**
 * Builds a {@link ModelTree} from a model graph: the base of the hierarchies ("view types") a
 * language pack offers.
 */
public abstract class ModelTreeBuilder implements NodeFactory {

	/** The builder that started this build, when one builder delegates to another. */
	protected ModelTreeBuilder parentBuilder;

	/** The context of a build through {@link #build(XBModel, ModelTree, Config, BuildContext)}. */
	protected BuildContext buildContext;

	/**
	 * Builds the tree of the model with the given hierarchy after the project's transformations
	 * renamed its items (see {@link #transformNames(XBModel, List)}), then marks the items the project's
	 * excludes name: the measures leave them out.
	 *
	 * @param settings the view settings of the project (may be null)
	 */
	public static ModelTree build(XBModel model, NodeFactory hierarchy, ViewSettings settings) {
		ModelTreeBuilder b = (ModelTreeBuilder) hierarchy;
		if (settings instanceof ModelSettings)
			model = b.transformNames(model, ((ModelSettings) settings).getTransformations());
		ModelTree tree = b.build(model, null, new ProgressMonitor(), null);
		if (settings instanceof ModelSettings) {
			for (Object x : ((ModelSettings) settings).getExcludes()) {
				CodeNode n = tree.findNode(x.toString(), true);
				if (n != null)
					n.setExcluded(true);
			}
		}
		return tree;
	}

	/**
	 * The model whose items carry the names the transformations give them, a
	 * {@link com.miretra.foundation.xb.TransformModel}; the model itself where none is renamed.
	 * This hierarchy renames none.
	 */
	protected XBModel transformNames(XBModel model, List transformations) {
		return model;
	}

	/** The name of the hierarchy. */
	public String builderName() {
		return getClass().getSimpleName();
	}

	/** The provider of edge labels and node states; null for none. */
	public NodeLabelProvider labelProvider() {
		return null;
	}

	/** The separator of node names. */
	public char nodeSeparator() {
		return '.';
	}

	public NodeLabelProvider getLabelProvider() {
		return labelProvider();
	}

	public char getSeparator() {
		return nodeSeparator();
	}

	public NodeArranger forNode(CodeNode node) {
		return createArranger(node);
	}

	/**
	 * The arranger for the children of the node (null for the whole tree).
	 */
	public NodeArranger createArranger(CodeNode node) {
		throw new UnsupportedOperationException(builderName() + " arranges no nodes");
	}

	/**
	 * Builds the tree of the model.
	 *
	 * @param modelTree a tree to build into, or null for a new one
	 * @param parent    the builder this one works for, or null
	 */
	protected ModelTree build(XBModel model, ModelTree modelTree, ProgressMonitor monitor, ModelTreeBuilder parent) {
		throw new UnsupportedOperationException(builderName() + " builds no trees");
	}

	/**
	 * Builds the tree of a model hosted by a {@link ModelOwner}.
	 */
	protected ModelTree build(XBModel model, ModelTree modelTree, Config config, BuildContext context) {
		throw new UnsupportedOperationException(builderName() + " builds no hosted trees");
	}
}
