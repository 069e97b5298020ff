/*
 * Carries a slicing choice into FocusCommand's focus behaviour without a start from the root.
 * applySlicing installs the choice on the shared runtime, and slicingOptions lists the four fixed
 * choices that callers select by index.
 */
package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hiView.EntitySliceRule;
import com.miretra.foundation.hiView.levels.LeafContainerLevel;
import com.miretra.foundation.hiView.levels.MemberLevel;
import com.miretra.foundation.hiView.levels.OuterEntityLevel;
import com.miretra.foundation.hiView.slicing.AsIsSlicing;
import com.miretra.foundation.hiView.slicing.ContainerSliceRule;
import com.miretra.foundation.hiView.slicing.Slicing;
import com.miretra.foundation.layering.runtime.LayeringMarker;
import com.miretra.foundation.restructuring.session.RestructuringContext;

import java.util.List;

/**
 * Sets the slicing option
 */

public class SlicingCommand extends FocusCommand {

  public final Slicing slicing;

  public SlicingCommand(RestructuringContext d,
                        CodemapRuntime s,
                        boolean restoreFlags,
                        List<LayeringMarker> markers,
                        Slicing slicing) {
    super(d, s, restoreFlags, false, markers);
    this.slicing = slicing;
  }

  /**
   * Compares by reference, so only the same instance counts as already active; a different
   * instance is set and the method returns true.
   */
  public final boolean applySlicing() {
    if (state.getSlicing() != slicing) {
      this.state.setSlicing(slicing);
      return true;
    } else {
      return false;
    }
  }

  /**
   * The slice action reads index 0 as the as-is hierarchy, 1 as leaf-container, 2 as outer-entity
   * and 3 as member, so the order of this array must match.
   */
  public static final Slicing[] slicingOptions =
      new Slicing[]{
          new AsIsSlicing(),
          new Slicing(new LeafContainerLevel(), new ContainerSliceRule(), true),
          new Slicing(new OuterEntityLevel(), new EntitySliceRule(false), true),
          new Slicing(new MemberLevel(), new EntitySliceRule(false), true)
      };

  /**
   * Linear search by identity: indexOf(slicingOptions[2]) gives 2, while an equal but separate
   * Slicing instance gives null. The result is a boxed Integer so that the not-found case can be
   * null.
   */
  public static final Integer indexOf(Slicing key) {
    for (int i = 0; i < slicingOptions.length; i++) {
      if (slicingOptions[i] == key) {
        return i;
      }
    }
    return null;
  }


}
