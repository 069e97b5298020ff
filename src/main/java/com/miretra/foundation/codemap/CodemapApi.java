package com.miretra.foundation.codemap;

import com.miretra.foundation.codemap.data.BuildResult;

import java.util.Map;

import javax.json.JsonObjectBuilder;

/**
 * Entry points that let callers set up, run actions on and read results from the structure map.
 */
public interface CodemapApi {

	public int getMinLevel();
	public int getMaxLevel();
	/** The view id (the min level). */
	public int getViewId();
	/** The diagram id (the max level); -1 for none. */
	public int getLayerId();
	/** Marks the map as to be rebuilt from the model when it is next read. */
	public void setStale(boolean stale);
	
	public JsonObjectBuilder handleAction(String op, Map<String, String> method, Map<String, String[]> data) throws OpException;
	public JsonObjectBuilder handleAction(Map<String, String> method) throws OpException;
	
	public void setEnabled(boolean enabled);
	public void reset();
	public void pushResult(BuildResult result);
	/**
	 * Flags choose which issue kinds to add. Nothing is added unless details is true and the
	 * result is complete.
	 */
	public BuildResult prepareResult(boolean details, boolean violations, boolean tangles, boolean fat, boolean delta);
}
