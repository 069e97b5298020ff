package com.miretra.foundation.hiView.nodes;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeProvider;

/** A node with a depth and an order, sorted by ascending depth and then by descending order. */
public class OrderedNode implements NodeProvider, Comparable {
  public CodeNode node;
  public int depth;
  public int order;

  public OrderedNode(CodeNode node, int order) {
    this.node = node;
    this.order = order;
  }

  public OrderedNode(CodeNode node, int order, int depth) {
    this.node = node;
    this.order = order;
    this.depth = depth;
  }

  @Override
  public CodeNode getNode() {
    return node;
  }

  @Override
  public String toString() {
    return node.toString();
  }

  public int compareOrder(OrderedNode orderedNode) {
    // first make sure nodes are at the same level
    // and if not, layer them upper-down
    if ((this.depth) == orderedNode.depth) {
      // Same depth: the operands are swapped, so a higher order sorts first. For example, orders 5
      // and 2 at one depth give 5 before 2.
      return (new Integer(orderedNode.order)).compareTo(new Integer(this.order));
    } else {
      // Different depths: the shallower node sorts first, whatever the orders are.
      return (new Integer(this.depth)).compareTo(new Integer(orderedNode.depth));
    }
  }

  @Override
  public int compareTo(Object o) {
    // Any argument that is not an OrderedNode throws ClassCastException.
    return compareOrder((OrderedNode) o);
  }

}
