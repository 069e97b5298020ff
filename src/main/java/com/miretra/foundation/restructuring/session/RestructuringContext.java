package com.miretra.foundation.restructuring.session;

import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.restructuring.RestructuringOp;

/**
 * Applies operations to a model and undoes them. Each method returns null on success, else a
 * message.
 */
public interface RestructuringContext {

	RestructuringSession getSession();

	ModelTree getTree();

	RestructuringFilter getFilter();

	String apply(RestructuringOp op);

	String undo();

	String redo();

	String undoFilter();

	String redoFilter();
}
