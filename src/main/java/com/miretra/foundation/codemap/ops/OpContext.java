package com.miretra.foundation.codemap.ops;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.layering.PatternBase;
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
  String describe(PatternBase patternBase);
}
