package com.miretra.seaview;

import com.miretra.foundation.codemap.CodemapApi;
import com.miretra.foundation.hiView.HiViewSource;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.xb.XBModel;

import javax.json.JsonObject;

/**
 * What the controller server's handlers work on: the current project and its model, and the
 * codemap views built on it (the root view and further views by id).
 */
public interface ServerContext {

	/** @return the current project, or null. */
	ProjectContext getModel();

	XBModel getXBaseModel();

	/** @return whether a model tree exists for the node factory. */
	boolean hasModel(NodeFactory factory);

	/** @return the model tree for the node factory, built if missing; null without a project. */
	ModelTree getModelTree(NodeFactory factory);

	boolean hasView(int viewId);

	/** @return the number of views and each view's id and layer id. */
	JsonObject getViewsInfo();

	/** @return the layering model names by index. */
	JsonObject getLayerInfo();

	boolean hasRootView();

	CodemapApi getRootView();

	/** @param hierarchyBeyondMeta whether views hold the hierarchy beyond the meta nodes. */
	void setRootView(CodemapApi view, boolean hierarchyBeyondMeta);

	CodemapApi resetRootView(boolean hierarchyBeyondMeta);

	/** @return a new view of the given layer. */
	CodemapApi createView(int layerId, boolean hierarchyBeyondMeta);

	/** Removes a view other than the root view. */
	void removeView(int viewId);

	CodemapApi getView(int viewId);

	HiViewSource getHiViewSource();

	ClientContext getClientContext();
}
