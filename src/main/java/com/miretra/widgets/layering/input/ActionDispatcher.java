package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.actions.LayeringAction;
import com.miretra.foundation.layering.actions.PrimaryCellAction;
import com.miretra.foundation.layering.actions.SecondaryCellAction;

import java.util.List;

/**
 * Dispatches the actions requested on layer nodes and layer events to
 * layering actions, which are then executed.
 * 
 */
public class ActionDispatcher {

  /**
   * Stored context; the actions below execute through their own context instead.
   */
  final LayeringContext context;

  final boolean expandable;

  final boolean physicalEnabled;

  public ActionDispatcher(LayeringContext context,
      boolean expandable,
      boolean physicalEnabled)
  {
    this.context = context;
    this.expandable = expandable;
    this.physicalEnabled = physicalEnabled;
  }

  /** check how the node handles events and dispatch */
  
  public boolean dispatch(LayerNode node, boolean fast) {
    // node.event and its kind must be non-null.
    if (node.event.kind.equals(LayeringAction.PRIMARY)) {
      runFirstAction(node, fast);
      return true;
    }

    if (node.event.kind.equals(LayeringAction.SECONDARY)) {
      runSecondAction(node, fast);
      return true;
    }

    if (physicalEnabled
        && node.event.kind.equals(LayeringAction.EXPAND_FROM_PHYSICAL))
    {
      // only when physical expansion is enabled
      runExpandFromPhysicalAction(node, fast);
      return true;
    }
    return false;
  }

  /* apply an action event to a list of cells instead of a single one */
  public void applyToNodes(LayerNode node, boolean fast, List<CodeCell> nodes)
  {
    if (node.event.kind.equals(LayeringAction.PRIMARY)) {
      runFirstActionOnList(nodes, fast);
    } else if (node.event.kind.equals(LayeringAction.SECONDARY)) {
      runSecondActionOnList(nodes, fast);
    } else if (physicalEnabled
        && node.event.kind.equals(LayeringAction.EXPAND_FROM_PHYSICAL))
    {
      // only when physical expansion is enabled
      runExpandFromPhysicalAction(node, fast);
    }
  }

  /** check how the event is handled and dispatch */
  
  public void applyToEvent(LayerEvent event, boolean fast) {
    // Acts on the event's node; kinds that are not handled are ignored silently.
    if (event.kind.equals(LayeringAction.PRIMARY)) {
      runFirstAction(event.node, fast);
    } else if (event.kind.equals(LayeringAction.SECONDARY)) {
      runSecondAction(event.node, fast);
    } else if (physicalEnabled
        && event.kind.equals(LayeringAction.EXPAND_FROM_PHYSICAL))
    {
      // only when physical expansion is enabled
      runExpandFromPhysicalAction(event.node, fast);
    }
  }

  /**
   * creates and executes the first action for the node's cell
   * 
   * @param node
   */
  protected void runFirstAction(LayerNode node, boolean fast) {
    LayeringAction action = new PrimaryCellAction(
        node.cell);
    // Executed through the action manager of the action's own context.
    action.getContext().getActionManager().execute(action);
  }

  /**
   * create an action with all passed nodes
   * 
   * @param nodes
   * @param fast
   */
  protected void runFirstActionOnList(List<CodeCell> nodes, boolean fast) 
  {
    LayeringAction action = new PrimaryCellAction(
        nodes);
    action.getContext().getActionManager().execute(action);
  }

  /**
   * creates and executes the second action for the node's cell
   * 
   * @param node
   */
  protected void runSecondAction(LayerNode node, boolean fast) {
    LayeringAction action = new SecondaryCellAction(
        node.cell);
    action.getContext().getActionManager().execute(action);
  }

  protected void runSecondActionOnList(List<CodeCell> nodes,
      boolean fast) 
  {
    LayeringAction action = new SecondaryCellAction(
        nodes);
    action.getContext().getActionManager().execute(action);
  }
  
  /**
   * expanding from physical is left to subclasses
   * 
   * @param node
   * @param fast
   */
  protected void runExpandFromPhysicalAction(LayerNode node, boolean fast) {
    // Reached only when physicalEnabled is true and this method is not overridden.
    throw new RuntimeException(
        "EXPAND_FROM_PHYSICAL implemented at a higher level");
  }

}
