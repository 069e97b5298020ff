/*
 * Carries a grouping strategy into the focus behaviour inherited from FocusCommand, which is told
 * never to start from the root. A caller builds the command, calls applyGrouping to install the
 * strategy on the shared runtime, and executes the command only when that call reports a change.
 * The static groupingOptions table maps a numeric choice to a label, an icon name, a description
 * and a strategy instance.
 */
package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.grouping.GroupingStrategy;
import com.miretra.foundation.grouping.NoGrouping;
import com.miretra.foundation.grouping.TagGrouping;
import com.miretra.foundation.grouping.TangleClusterGrouping;
import com.miretra.foundation.layering.runtime.LayeringMarker;
import com.miretra.foundation.restructuring.session.RestructuringContext;

import java.util.List;

/**
 * Updates the grouping options used
 */

public class GroupingCommand extends FocusCommand {

  /**
   * Compared by reference in applyGrouping, so it matches the runtime's current strategy only when
   * both are the same instance, such as one taken from groupingOptions.
   */
  public final GroupingStrategy grouping;

  public GroupingCommand(RestructuringContext d,
                         CodemapRuntime s,
                         boolean restoreFlags,
                         List<LayeringMarker> markers,
                         GroupingStrategy g) {
    // useRootNode is passed as false, so with no markers execute adds no root node and runs no
    // expansion.
    super(d, s, restoreFlags, false, markers);
    this.grouping = g;
  }

  /**
   * Sets the runtime's strategy as a side effect before execute runs. For example, picking option
   * 2 while option 1's instance is active returns true, and picking option 2 again then returns
   * false.
   */
  public final boolean applyGrouping() {
    if (state.getGrouping() != grouping) {
      this.state.setGrouping(grouping);
      return true;
    } else {
      return false;
    }
  }

  // =============================================================================

  public static final GroupingOption[] groupingOptions =
      new GroupingOption[]{
          new GroupingOption("No grouping", "groupTaggedPlus.gif", "No grouping", new NoGrouping()),
          new GroupingOption("Tangles and cohesive clusters", "groupClustersTangles.gif", "Auto-group both cohesive clusters and tangled items", new TangleClusterGrouping()),
          new GroupingOption("Tangles", "groupTangles.gif", "Auto-group tangled items", new TangleClusterGrouping(false)),
          new GroupingOption("Cohesive clusters", "groupClusters.gif", "Auto-group cohesive clusters (only kicks in when there are many items at a single scope)", new TangleClusterGrouping(true, false)),
          new GroupingOption("Tagged items", "groupTagged.gif", "Auto-group tagged items", new TagGrouping(true)),
          new GroupingOption("Tagged items plus any enclosed untagged items", "groupTaggedPlus.gif", "Auto-group tagged items plus any enclosed untagged items", new TagGrouping(false))
      };

}
