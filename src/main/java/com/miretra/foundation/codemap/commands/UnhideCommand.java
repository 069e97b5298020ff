/*
 * Makes one hidden node visible again by applying an unhide operation through the restructuring
 * context. isApplicable inspects the first affected node, which execute adds only after a
 * successful apply. The command reports itself terminal and asks for a refresh.
 */
package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.restructuring.OpFactory;
import com.miretra.foundation.restructuring.UnhideOp;
import com.miretra.foundation.restructuring.session.RestructuringContext;
import com.miretra.logging.HeadwayLogger;

public class UnhideCommand extends CodemapCommand {

  private final CodeNode node;


  public UnhideCommand(final RestructuringContext d,
                       final CodemapRuntime s,
                       final CodeNode node) {
    super(d, s);
    this.node = node;
  }


  @Override
  public boolean isTerminal() {
    return true;
  }


  @Override
  public boolean needsRefresh() {
    return true;
  }


  /**
   * Returns false only when a first affected node exists and is not visible; with no affected
   * nodes yet, as before a successful execute, it returns true.
   */
  @Override
  public boolean isApplicable() {
    if (this.getAffectedNodes() != null && !this.getAffectedNodes().isEmpty()
        && this.getAffectedNodes().get(0) != null) {
      if (!this.getAffectedNodes().get(0).isVisible()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String execute() {
    try {
      // A null node returns a message without building an operation.
      if (this.node == null) {
        return "Nothing to unhide.";
      }

      final UnhideOp r =
          OpFactory.createUnhide(this.node);

      final String s = this.context.apply(r);
      // A failed apply sets the inherited changed flag and returns the message; on success the
      // operation's node is recorded.
      if (s != null) {
        changed = true;
      } else {
        // success
        this.getAffectedNodes().add(r.getNode());
      }
      return s;
    } catch (Exception ex) {
      HeadwayLogger.info("[Error] " + ex.getMessage());
      HeadwayLogger.logStackTrace(ex);
      return ex.getMessage();
    }
  }
}
