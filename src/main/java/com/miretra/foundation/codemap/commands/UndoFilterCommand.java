/*
 * Undoes filter steps from the session stack: either the most recent one or, with repeatAll, every
 * one until none remain or one fails. Each single undo peeks the step first so its node, or the
 * node of each sub-operation of a compound step, can be recorded as affected. Null means success;
 * any other value is a message for the user.
 */
package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.restructuring.RestructuringOp;
import com.miretra.foundation.restructuring.session.RestructuringContext;
import com.miretra.logging.HeadwayLogger;

import java.util.Iterator;

/**
 * Undoes the last filter, or all filters when asked to repeat.
 */
public class UndoFilterCommand extends UndoableCommand {

  /**
   * When true, execute loops while canUndoFilter holds, so a stack with no filters returns null at
   * once instead of "Can't undo.".
   */
  private final boolean repeatAll;

  public UndoFilterCommand(final RestructuringContext d,
                           final CodemapRuntime state,
                           final boolean repeatAll) {
    super(d, state);
    this.repeatAll = repeatAll;
  }


  @Override
  public String execute() {

    // Keeps going while filters remain, stopping at the first failure and returning its message.
    // Null means every undo succeeded.
    if (repeatAll) {
      while (context.getSession().getStack().canUndoFilter()) {
        final String s2 = undoOne();
        if (s2 != null) {
          return s2;
        }
      }
      return null;
    } else {
      return undoOne();
    }
  }


  private String undoOne() {

    try {
      // Checked on every call, so a single undo on an empty filter stack reports "Can't undo.".
      if (!context.getSession().getStack().canUndoFilter()) {
        return "Can't undo.";
      }

      // Read before undoFilter so the affected nodes come from the step being undone.
      final RestructuringOp u =
          context.getSession().getStack().peekUndoFilter(); // for marking the affected nodes
      final String s = context.undoFilter();

      if (s != null) {
        // Unlike the redo command, an active filter returns the message as is, and an inactive one
        // wraps it in advice to clear or undo actions.
        if (context.getFilter().isActive()) {
          // active filter: report the message as is
          return s;
        } else {
          return "Cannot undo filter beyond this point, "
              +
              "I'm afraid. Try clearing or undoing some actions. \n"
              +
              "[" + s + "]";
        }
      } else {
        if (u instanceof com.miretra.foundation.restructuring.CompoundOp) {
          // compound: multiple nodes affected
          final com.miretra.foundation.restructuring.CompoundOp sr =
              (com.miretra.foundation.restructuring.CompoundOp) u;
          // Every sub-operation's node is added, in list order.
          for (final Iterator i = sr.getOperations().iterator(); i.hasNext(); ) {
            final RestructuringOp sub = (RestructuringOp) i.next();
            this.getAffectedNodes().add(sub.getNode());
          }
          return s;
        } else {
          // singular operation
          this.getAffectedNodes().add(u.getNode());
          return s;
        }
      }
    } catch (Exception ex) {
      // Exceptions are logged and turned into the same advice; in the repeat loop this non-null
      // result also ends the loop.
      HeadwayLogger.info("[Error] " + ex.getMessage());
      HeadwayLogger.logStackTrace(ex);
      return
          "Cannot undo filter beyond this point, "
              +
              "I'm afraid. Try clearing or undoing some actions \n"
              +
              "[" + ex.getMessage() + "].";
    }


  }
}
