package com.miretra.foundation.layering;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphItem;
import com.miretra.foundation.graph.layout.Layer;
import com.miretra.foundation.graph.layout.LayeredGraph;
import com.miretra.foundation.graph.layout.LayoutSettings;
import com.miretra.foundation.hiView.CodeDependency;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeGroup;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.builder.GraphBuilder;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

public class BreakoutBuilder {

  protected final LayeringContext context;
  protected List<CodeNode> nodes;
  protected int depth;

  protected boolean showAll;
  private boolean showLabels = true;

  /**
   * Constructs a new breakout builder for generating diagrams
   * from the info passed in the layering data source.
   *
   * @param source The layering data source
   */
  public BreakoutBuilder(LayeringSource source) {

    // Context may be null. buildDiagram then uses '?' as the separator, but cell population still
    // dereferences it.
    this.context = source.getLayerContext();
  }

  public void setShowLabels(boolean showLabels) {
    this.showLabels = showLabels;
  }

  /**
   * Replaces any previous node list with a new one-element list.
   */
  public void setSingleNode(CodeNode rootNode) {

    this.nodes = new ArrayList<CodeNode>();
    nodes.add(rootNode);
  }

  public void setNodes(List<CodeNode> rootNodes) {

    // Keeps the caller's list without copying it, so later changes to that list affect this
    // builder.
    this.nodes = rootNodes;
  }

  public void setDepth(int depth) {

    this.depth = depth;
  }

  public void setShowAll(boolean showAll) {

    this.showAll = showAll;
  }

  /**
   * Returns the node to expand, or <code>null</code> if no expansion
   * possible.
   *
   * @param cb       A breakout builder used in this method
   * @param fileNode The node to expand.
   * @return The node to expand, or <code>null</code>.
   */
  public CodeNode expandNode(BreakoutBuilder cb, CodeNode fileNode) {

    // This overwrites cb's node list, and may set showAll on it as a side effect.
    cb.setSingleNode(fileNode);
    if (cb.isTerminal()) {

      // nothing to expand, so show all subsystems/packages
      cb.setShowAll(true);
    }

    // This is checked again after showAll may have turned on. That lets an internal node whose
    // children are all external still expand.
    if (!cb.isTerminal()) {
      return fileNode;

    } else {

      // External nodes and the root have no parent fallback.
      if (fileNode.isInternal() || fileNode.getParent() == null) {

        HeadwayLogger.info("nothing to expand");
        return null;

      } else {

        // no sub-nodes, so use the parent of that node
        CodeNode parent = fileNode.getParent();
        // Falls back one level only. If the parent is also terminal, the method gives up.
        cb.setSingleNode(parent);

        if (cb.isTerminal()) {
          HeadwayLogger.info("nothing to expand");
          return null;
        } else {
          return parent;
        }
      }
    }
  }

  /**
   * True when no listed node contains another distinct listed node. An empty or null list gives
   * false.
   */
  public boolean hasDisjointNodes() {

    if (nodes == null || nodes.size() <= 0) return false;

    for (int i=0; i<nodes.size(); i++) {

      CodeNode n1 = nodes.get(i);
      for (int j=0; j<nodes.size(); j++) {

        CodeNode n2 = nodes.get(j);
        if (n1 != n2 && n1.contains(n2)) return false;
      }
    }

    return true;
  }

  /**
   * Returns true if the nodes being broken down are all terminal nodes.
   *
   * @return true if a breakout of these roots will have no sub-systems.
   */
  public boolean isTerminal() {

    // A null or empty list counts as terminal.
    if (nodes == null || nodes.size() == 0) return true;

    return !containsExpandable(nodes);
  }

  /**
   * Returns a new default layer model, broken down along
   * subsystem<->package boundaries.
   *
   * @param info Descriptor info for this model.
   * @return A completed layering model.
   */
  public LayeringModel buildDiagram(LayeringConfig info) {

    // interpret some of the build settings
    LayeringConfig settings = new LayeringConfig(context != null ? context.getSeparator() : '?');

    // the model itself
    LayeringModel m = settings.createModel();

    // populate it
    if (nodes != null) {

      // A single root is broken down through its child graph. Several roots are laid out together
      // as one group.
      if (nodes.size() == 1) {

        populateNode(null, m, nodes.get(0), depth);

      } else if (nodes.size() > 1) {

        populateLevels(m, nodes, depth);
      }
    }

    // for display
    m.setName(info.getName());

    // set description
    String s = "<empty>";
    if (nodes != null) {
      if (nodes.size() == 1) {
        CodeNode node = nodes.get(0);
        s = (node.isRoot() ? "Top-level breakout" :
            "Subsystem breakout for '" + node.getDisplayName(false) + "'");
      } else if (nodes.size() > 0) {
        s = "Multiple subsystem breakout";
      }
    }
    // Depth 0 and 1 leave the description unsuffixed.
    if (depth > 1) {
      s += " (depth=" + depth + ")";
    }
    m.setDescription(s);

    return m;
  }

  protected void populateLevels(LayerContainer lc, List<CodeNode> nodes, int _depth) {

    // At depth 0 everything is drawn as cells without expansion. Otherwise a single non-expandable
    // node draws nothing.
    if (containsExpandable(nodes) || _depth == 0) {

      // root data level
      NodeGroup f = new NodeGroup(nodes);

      Graph g = new GraphBuilder(f).build(f.getMembers());

      if (!showAll) {

        // loop over copy of edge set, since we'll possibly be modifying the graph
        for (GraphItem e : new ArrayList<GraphItem>(g.getEdges())) {
          if (e.data instanceof CodeDependency) {
            if (!((CodeDependency) e.data).isInternal()) {
              // Unless showAll is set, only internal dependencies drive the layering.
              e.remove();
            }
          }
        }
      }

      // put node elements in layers, if they aren't already
      LayeredGraph lg = new LayeredGraph(g, LayoutSettings.getDefault());

      // loop through layers
      for (int li = 0; li < lg.getLayerCount(); li++) {

        // ref to layer
        Layer lr = lg.getLayer(li);

        // insert row
        Row indentRow = lc.appendRow();

        // add each cell
        for (int ni = 0; ni < lr.size(); ni++) {

          // current composite node
          CodeNode v = (CodeNode) lr.getItem(ni).data;

          // make cell
          CodeCell indentCell = indentRow.appendCell();
          indentCell.setKind(v.getKind(false));
          indentCell.setNode(context.getPath(v), v);

          // Children get the same depth, not depth-1, because this group level does not use up a
          // level.
          if (_depth > 0) {

            // if this thing is expandable...
            indentCell.setExpandable(isExpandable(v));
            if (indentCell.isExpandable()) {

              // populate another level down
              populateNode(indentCell, indentCell.getContents(), v, _depth);
            }
          }
        }
      }
    }
  }

  public void populateNode(CodeCell area, LayerContainer indentPanel, CodeNode node, int depth) {

    // is the node expandable (ie does it have any children)?
    if (isExpandable(node) || depth == 0) {

      // node may be expandable but not to the reqd depth
      if (depth == 0) {

        // leaf node, so just one cell
        Row indentRow = indentPanel.appendRow();
        CodeCell indentCell = indentRow.appendCell();
        indentCell.setKind(node.getKind(false));
        indentCell.setNode(context.getPath(node), node);

        // retain original
        if (area != null) indentCell.setKind(area.getKind());

      } else {

        // should have children
        Graph g = node.getChildGraph(false);

        if (!showAll) {
          // loop over copy of edge set, since we'll possibly be modifying the graph
          for (GraphItem e : new ArrayList<GraphItem>(g.getEdges())) {
            if (e.data instanceof CodeDependency) {
              if (!((CodeDependency) e.data).isInternal()) {
                e.remove();
              }
            }
          }
        }

        // put node elements in layers, if they aren't already
        LayeredGraph lg = new LayeredGraph(g, LayoutSettings.getDefault());

        // loop through layers
        for (int li = 0; li < lg.getLayerCount(); li++) {

          // ref to layer
          Layer lr = lg.getLayer(li);

          // insert row
          Row indentRow = indentPanel.appendRow();

          // add each cell
          for (int ni = 0; ni < lr.size(); ni++) {

            // current composite node
            CodeNode v = (CodeNode) lr.getItem(ni).data;

            // make cell
            CodeCell indentCell = indentRow.appendCell();
            indentCell.setKind(v.getKind(false));
            indentCell.setNode(context.getPath(v), v);

            // retain original
            if (area != null) indentCell.setKind(area.getKind());

            // Recursion stops when depth reaches 1. Children are drawn, but their contents are
            // not.
            if (depth > 1) {

              // if this thing is expandable...
              indentCell.setExpandable(isExpandable(v));
              if (indentCell.isExpandable()) {

                // populate another level down
                populateNode(indentCell, indentCell.getContents(), v, depth - 1);
              }
            }
          }
        }

        // add to major cell, unless root level
        if (area != null) {
          // Hides the parent label once its contents are shown inline.
          if (!showLabels) area.setLabel("");
          area.setExpanded(true);
        }
      }
    }
  }

  private boolean containsExpandable(List<CodeNode> nodes) {

    // Several nodes always count as expandable, because they form a group of their own.
    if (nodes.size() > 1) return true;
    if (nodes.size() == 0) return false;

    return isExpandable(nodes.get(0));
  }

  protected boolean isExpandable(CodeNode v) {

    // External nodes never expand. With showAll set, any internal node expands, even with no
    // children.
    if (!v.isInternal()) return false;

    if (showAll) return true;

    NodeIterator j = v.children();
    while (j.hasNext()) if (j.next().isInternal()) return true;

    return false;
  }
}
