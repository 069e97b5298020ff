/*
 * Redoes the most recently undone filter step through the restructuring context and records which
 * nodes it touched. The step is peeked from the session stack before the redo so its nodes can be
 * read afterwards. A null result means success, and any other string is a message for the user.
 */
package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.restructuring.RestructuringOp;
import com.miretra.foundation.restructuring.session.RestructuringContext;
import com.miretra.logging.HeadwayLogger;

import java.util.Iterator;

/**
 * A RedoFilterCommand is the opposite of UndoFilterCommand.
 */
public class RedoFilterCommand extends CodemapCommand {

  public RedoFilterCommand(final RestructuringContext d,
                           final CodemapRuntime s) {
    super(d, s);
  }


  @Override
  public boolean isRepeatable() {
    return false;
  }


  @Override
  public boolean isTerminal() {
    return true;
  }


  @Override
  public boolean needsRefresh() {
    return true;
  }


  @Override
  public String execute() {
    try {
      if (!this.context.getSession().getStack().canRedoFilter()) {
        return "Can't redo filter.";
      }

      // Peeked before redoFilter runs so the affected nodes can be read from this step once the
      // redo is done.
      final RestructuringOp r =
          this.context.getSession().getStack().peekRedoFilter();
      final String s = this.context.redoFilter();

      // If the redo fails with no active filter, nothing is returned here and the raw message
      // falls through to the final return; only with an active filter is it wrapped in advice to
      // unfilter.
      if (s != null) {
        // failed
        if (this.context.getFilter().isActive()) {
          return
              "Cannot redo filter beyond this point, "
                  +
                  "I'm afraid. Try unfiltering items \n"
                  +
                  "[" + s + "].";
        }
      } else {
        // success
        if (r instanceof com.miretra.foundation.restructuring.CompoundOp) {
          // compound: multiple nodes affected
          final com.miretra.foundation.restructuring.CompoundOp sr =
              (com.miretra.foundation.restructuring.CompoundOp) r;
          // A compound step contributes the node of each sub-operation, in list order.
          for (final Iterator i = sr.getOperations().iterator(); i.hasNext(); ) {
            final RestructuringOp sub = (RestructuringOp) i.next();
            this.getAffectedNodes().add(sub.getNode());
          }
        } else {
          // singular operation
          this.getAffectedNodes().add(r.getNode());
        }
      }
      return s;
    } catch (Exception ex) {
      // Exceptions are logged and turned into the same unfilter advice, so the caller gets a
      // message rather than an exception.
      HeadwayLogger.info("[Error] " + ex.getMessage());
      HeadwayLogger.logStackTrace(ex);
      return
          "Cannot redo filter beyond this point, "
              +
              "I'm afraid. Try unfiltering items \n"
              +
              "[" + ex.getMessage() + "].";
    }
  }
}
