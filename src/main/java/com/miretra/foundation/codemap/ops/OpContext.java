package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.CodemapLayering;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.codemap.OpException;
import com.miretra.foundation.codemap.actions.CodemapAction;
import com.miretra.foundation.codemap.commands.CodemapCommand;
import com.miretra.foundation.restructuring.core.RestructureManager;
import com.miretra.foundation.restructuring.session.RestructuringContext;

/**
 * Operational context for a LSM.
 */
public interface OpContext {
  public int getViewId();
  public int getVersion();
  public void refresh();
  public RestructuringContext getHierarchy();
  public CodemapRuntime getCodeMap();
  /**
   * Built commands are handed here; PartitionAction.applyPartition returns this String to its
   * caller.
   */
  String execute(CodemapCommand command);

  /** The id of the diagram (layer) the view is seen through; -1 for none. */
  public int getLayerId();
  /** Brings the map up to date before it is read. */
  public void prepare();
  public CodemapLayering getLayering();
  /** The source of the view's nodes. */
  public CodemapRuntime getViewSource();
  /** Runs an action on the map; null on success, else a message. */
  public String perform(CodemapAction action);
  public RestructureManager getRestructureManager();
  public CodemapRuntime getRuntime();
  public void checkConfigured() throws OpException;
}
