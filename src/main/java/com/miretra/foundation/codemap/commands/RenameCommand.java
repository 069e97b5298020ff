/*
 * Renames one selected node through the restructuring context. The node is fixed at construction
 * as the owner of the only selected cell. Success returns null and records the node as affected; a
 * failed apply or a null label sets the inherited changed flag.
 */
package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.restructuring.OpFactory;
import com.miretra.foundation.restructuring.RenameOp;
import com.miretra.foundation.restructuring.session.RestructuringContext;
import com.miretra.logging.HeadwayLogger;

import java.util.List;

public class RenameCommand extends CodemapCommand {

  public String label;
  protected final CodeNode node;


  public RenameCommand(final RestructuringContext d,
                       final CodemapRuntime s,
                       final String label,
                       final List<CodeCell> selectedCells) {
    super(d, s);
    this.label = label;
    // Exactly one cell is required; zero, two or more leave node null, and execute then returns
    // "No node to rename.".
    if (selectedCells != null && selectedCells.size() == 1) {
      this.node = selectedCells.get(0).getPattern().getOwner();
    } else {
      this.node = null;
    }
  }


  @Override
  public boolean needsRefresh() {
    return true;
  }


  @Override
  public String execute() {
    try {
      String s = null;
      if (this.node == null) {
        return "No node to rename.";
      }

      // A null label skips the rename but still sets changed, and execute returns null.
      if (this.label != null) {
        final RenameOp r =
            OpFactory.createRename(this.node, this.label);

        // Null from apply means the rename succeeded; any other string is returned as the result
        // after changed is set.
        s = this.context.apply(r);
        if (s != null) {
          changed = true;
        } else {
          // success
          this.getAffectedNodes().add(r.getNode());
        }
      } else {
        changed = true;
      }
      return s;
    } catch (Exception ex) {
      HeadwayLogger.info("[Error] " + ex.getMessage());
      HeadwayLogger.logStackTrace(ex);
      return ex.getMessage();
    }
  }


}
