package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.restructuring.session.RestructuringContext;
import com.miretra.logging.HeadwayLogger;

/**
 * Undo all to start.
 */
public class UndoAllCommand extends UndoableCommand {

  public UndoAllCommand(RestructuringContext d, CodemapRuntime s) {
    super(d, s);
  }


  @Override
  public String execute() {

    try {
      // Filters are undone first. When one fails, plain actions are undone until none remain, then
      // filters are tried again. The first failed plain undo ends everything with its message.
      checkAll:
      while (context.getSession().getStack().canUndoFilter()) {
        String sRed = context.undoFilter();

        if (sRed == null) {
          // filter undone, go again
          continue checkAll;
        }
        // filter undo failed: with no plain actions left it cannot go on, so report it
        if (!context.getSession().getStack().canUndo()) {
          return sRed;
        }
        // otherwise undo plain actions until it can go on
        while (context.getSession().getStack().canUndo()) {
          String sInfo = context.undo();
          if (sInfo == null) {
            continue;
          } else {
            // error
            return sInfo;
          }
        }
      }
      // Then any remaining plain actions.
      while (context.getSession().getStack().canUndo()) {
        String sInfo = context.undo();
        if (sInfo == null) {
          // keep undoing until nothing is left or an error occurs
          continue;
        } else {
          return sInfo;
        }
      }
      // Null means every filter and action was undone.
      return null;
    } catch (Exception ex) {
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
