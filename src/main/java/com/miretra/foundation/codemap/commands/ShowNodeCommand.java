/*
 * Applies a show operation to one node, or to its whole subtree when recursive is set, through the
 * restructuring context. The command is silent and asks for a refresh. A null result means the
 * show applied and its node is recorded as affected, while an apply message or caught exception
 * text is returned unchanged.
 */
package com.miretra.foundation.codemap.commands;

import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.restructuring.OpFactory;
import com.miretra.foundation.restructuring.ShowOp;
import com.miretra.foundation.restructuring.session.RestructuringContext;
import com.miretra.logging.HeadwayLogger;

/**
 * Can be single entry or subtree.
 */
public class ShowNodeCommand extends CodemapCommand {

  private final CodeNode node;
  private final boolean recursive;


  public ShowNodeCommand(final RestructuringContext d,
                         final CodemapRuntime s,
                         final CodeNode node,
                         final boolean recursive) {
    super(d, s);
    this.node = node;
    this.recursive = recursive;
  }


  @Override
  public boolean isSilent() {
    return true;
  }


  @Override
  public boolean needsRefresh() {
    return true;
  }


  @Override
  public String execute() {
    try {
      final ShowOp r =
          OpFactory.createShow(this.node, this.recursive);


      // Any non-null string from apply goes back to the caller as is, and no node is recorded.
      final String s = this.context.apply(r);
      if (s == null) {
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
