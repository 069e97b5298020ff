package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.runtime.LayeringMarker;
import com.miretra.foundation.layering.runtime.MarkerCell;
import com.miretra.foundation.restructuring.session.RestructuringContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Expands to show the given markers, or from the root if none are given.
 */
public class FocusCommand extends CodemapCommand {
  private final boolean restoreFlags;
  private final boolean useRootNode;

  /**
   * Markers are read at construction, so later changes to the list are not seen.
   */
  public FocusCommand(RestructuringContext d, CodemapRuntime s, boolean restoreFlags, boolean useRootNode, List<LayeringMarker> markers) {
    super(d, s);
    this.restoreFlags = restoreFlags;
    this.useRootNode = useRootNode;
    putMarkersInNodeList(markers);
  }


  // -- temp storage
  private final HashMap<CodeNode, CodeNode> pendingNodes = new HashMap<CodeNode, CodeNode>();

  /**
   * Marks the nodes for expansion.
   */
  private void putMarkersInNodeList(final List<LayeringMarker> markers) {
    if (markers != null) {
      for (int i = 0; i < markers.size(); i++) {
        LayeringMarker marker = markers.get(i);
        if (marker instanceof CodeCell) {
          CodeCell cell = (CodeCell) marker;

          if (cell.isTyped()) {
            CellNodeCollector.collectInto(cell, pendingNodes);
          } else {
            if (((CodeCell) marker).getPattern().getOwner() != null) {
              pendingNodes.put(((CodeCell) marker).getPattern().getOwner(), ((CodeCell) marker).getPattern().getOwner());
            }
          }
        }
      }
    }
  }

  @Override
  public boolean isRecorded() {
    return false;
  }

  @Override
  public boolean needsRefresh() {
    return true;
  }

  @Override
  public boolean isSilent() {
    return false;
  }

  @Override
  public String execute() {

    this.state.setExpandAll(false);

    if (pendingNodes.isEmpty()) {
      // With no pending nodes and useRootNode false, nothing is marked.
      if (useRootNode) {
        CodeNode root = context.getFilter().getRoot();
        // descend through single-child nodes
        while (root.getChildCount() == 1) {
          root = root.getChildren().get(0);
        }

        this.getAffectedNodes().add(root);
        new ExpandCommand(root, this.state.getRuntime(), false, root.getDepth(), this.state.slicing).execute();
      }
    } else {
      // Pending nodes are only marked as affected, not expanded here.
      getAffectedNodes().addAll(pendingNodes.values());
    }

    // Every typed marker cell is expanded again.
    if (restoreFlags) {
      for (MarkerCell cell : (List<MarkerCell>) (List) this.state.getRuntime().getMarkers(true)) {
        if (cell.isTyped()) {
          cell.setExpanded(true);
        }
      }
    }
    return null;
  }

  /**
   * The map is rebuilt with every cell closed; with restoreFlags the cells open before (and the
   * typed ones opened above) are opened again, as are the typed cells of the new map.
   */
  @Override
  public void refreshView() {
    HashSet<CodeNode> open = new HashSet<CodeNode>();
    for (CodeCell cell : this.state.getMarkers(true)) {
      if (cell.isExpanded() && cell.getBinding() != null) {
        open.add(cell.getBinding().getItem());
      }
    }
    super.refreshView();
    // Opening a cell fills in its children, so the cells are looked at again until none opens.
    for (boolean opened = restoreFlags; opened; ) {
      opened = false;
      for (CodeCell cell : this.state.getMarkers(true)) {
        if (!cell.isExpanded() && (cell.isTyped() || cell.getBinding() != null && open.contains(cell.getBinding().getItem()))) {
          cell.setExpanded(true);
          opened = true;
        }
      }
    }
  }
}
