/*
 * Undoes the last plain action on the session stack. With nothing to undo it returns a fixed
 * message, and a successful undo refreshes the view inside execute and returns null.
 */
package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.restructuring.session.RestructuringContext;
import com.miretra.logging.HeadwayLogger;

public class UndoCommand extends UndoableCommand {

  public UndoCommand(RestructuringContext d, CodemapRuntime s) {
    super(d, s);
  }


  @Override
  public String execute() {

    try {
      if (!context.getSession().getStack().canUndo()) {
        return "Can't undo.";
      }
      final String s = context.undo();
      if (s != null) {
        // With no active filter the undo message falls through to the final return unchanged; only
        // with an active filter is it wrapped in advice to unfilter.
        if (!context.getFilter().isActive()) {
          // no active filter: report the message as is
        } else {
          // active filter: tell user to unfilter
          return
              "Cannot undo beyond this point, "
                  +
                  "I'm afraid. Try unfiltering items." + "\n(" + s + ")";
        }
      } else {
        refreshView();
      }
      return s;
    } catch (Exception ex) {
      // Exceptions are logged and reported with the same unfilter advice, so the caller gets a
      // message rather than an exception.
      HeadwayLogger.info("[Error] " + ex.getMessage());
      HeadwayLogger.logStackTrace(ex);
      return
          "Cannot undo beyond this point, "
              +
              "I'm afraid. Try unfiltering items \n"
              +
              "[" + ex.getMessage() + "].";
    }
  }
}
