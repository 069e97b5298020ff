package com.miretra.foundation.layering;

import com.miretra.foundation.data.DataWrapper;
import com.miretra.foundation.graph.GraphItem;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeProvider;
import com.miretra.foundation.hiView.nodes.NodeEntry;
import com.miretra.foundation.hiView.nodes.OrderedNode;
import com.miretra.foundation.tree.item.TreeItem;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Static methods for extracting the underlying CodeNode from various objects that reference it.
 */
public class NodeResolver {

  /**
   * A utility method that resolves the node that an object references.
   *
   * @param node The object referencing the node.
   * @return The node, unless couldn't be found.
   */
  public static CodeNode resolveNode(Object node) {
    // Unwraps wrappers recursively until it reaches a CodeNode. Unknown types give null.
    if (node == null) return null;

    if (node instanceof DataWrapper) {
      return resolveNode(((DataWrapper) node).getValue());

    } else if (node instanceof CodeNode) {
      return (CodeNode) node;

    } else if (node instanceof NodeEntry) {
      // Checked before NodeProvider, so OrderedNode reads its field directly.
      return ((NodeEntry) node).node;

    } else if (node instanceof OrderedNode) {
      return ((OrderedNode) node).node;

    } else if (node instanceof NodeProvider) {
      return resolveNode(((NodeProvider) node).getNode());

    } else if (node instanceof DefaultMutableTreeNode) {
      return resolveNode(((DefaultMutableTreeNode) node).getUserObject());

    } else if (node instanceof TreeItem) {
      return resolveNode(((TreeItem) node).getValue());

    } else if (node instanceof GraphItem) {
      return resolveNode(((GraphItem) node).data);

    } else if (node instanceof CodeCell) {
      CodeCell cc = (CodeCell) node;
      // A cell without an item or node gives null.
      if (cc.getItem() != null && cc.getItem().getNode() != null) {
        return cc.getItem().getNode();
      } else {
        return null;
      }
    }

    return null;
  }

  /**
   * A utility method that resolves the node in the prescribed model.
   *
   * @param node            The node to be resolved
   * @param model           The model in which the node is to be resolved
   * @param layeringContext The layering context used in resolution
   * @return The node in the prescribed model
   */
  public static CodeNode resolveNodeIn(CodeNode node, ModelTree model, LayeringContext layeringContext) {

    CodeNode newNode = node;
    // A node already in the target model is returned unchanged.
    if (node.getModel() != model) {
      newNode = model.findNode(node.getId(), false);
      if (newNode == null) {
        // Tries an exact id lookup first, then falls back to a path lookup. The path lookup is
        // lenient only if the model's options say so, and it may still return null.
        newNode = model.findNode(layeringContext.getPath(node), model.options.isLenient());
      }
    }

    return newNode;
  }
}
