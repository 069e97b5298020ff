/*
 * Carries a target on/off partition state into FocusCommand's focus behaviour, with no start from
 * the root; applyState writes that state to the shared runtime and tells the caller whether it
 * changed.
 */
package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.layering.runtime.LayeringMarker;
import com.miretra.foundation.restructuring.session.RestructuringContext;

import java.util.List;

/**
 * Updates the partitions shown to the given state
 */

public class PartitionCommand extends FocusCommand {

  public final boolean targetState;


  public PartitionCommand(RestructuringContext d,
                          CodemapRuntime s,
                          boolean restoreFlags,
                          List<LayeringMarker> markers,
                          boolean targetState) {
    super(d, s, restoreFlags, false, markers);
    this.targetState = targetState;
  }

  /**
   * Returns false and changes nothing when the runtime already has targetState.
   */
  public final boolean applyState() {
    if (state.isPartitioned() != targetState) {
      this.state.setPartitioned(targetState);
      return true;
    } else {
      return false;
    }

  }

}
