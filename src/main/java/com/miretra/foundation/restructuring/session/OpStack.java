package com.miretra.foundation.restructuring.session;

import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.restructuring.RestructuringOp;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Undo and redo history of a session; filter operations have their own.
 */
public class OpStack {

	private final Deque<RestructuringOp> undo = new ArrayDeque<>();
	private final Deque<RestructuringOp> redo = new ArrayDeque<>();
	private final Deque<RestructuringOp> undoFilter = new ArrayDeque<>();
	private final Deque<RestructuringOp> redoFilter = new ArrayDeque<>();

	public boolean canUndo() {
		return !undo.isEmpty();
	}

	public boolean canRedo() {
		return !redo.isEmpty();
	}

	public boolean canUndoFilter() {
		return !undoFilter.isEmpty();
	}

	public boolean canRedoFilter() {
		return !redoFilter.isEmpty();
	}

	public RestructuringOp peekUndo() {
		return undo.peek();
	}

	public RestructuringOp peekUndoFilter() {
		return undoFilter.peek();
	}

	public RestructuringOp peekRedoFilter() {
		return redoFilter.peek();
	}

	/**
	 * Records an applied operation; this drops what could be redone.
	 */
	public void push(RestructuringOp op) {
		(op.isFilter() ? undoFilter : undo).push(op);
		(op.isFilter() ? redoFilter : redo).clear();
	}

	/**
	 * Undoes (or redoes) the latest operation of the kind on the model.
	 *
	 * @return null on success, else a message
	 */
	public String step(ModelTree tree, boolean redoIt, boolean filter) {
		Deque<RestructuringOp> from = filter ? (redoIt ? redoFilter : undoFilter) : (redoIt ? redo : undo);
		Deque<RestructuringOp> to = filter ? (redoIt ? undoFilter : redoFilter) : (redoIt ? undo : redo);
		RestructuringOp op = from.peek();
		if (op == null || tree == null) {
			return redoIt ? "Nothing to redo." : "Nothing to undo.";
		}
		String msg = redoIt ? op.apply(tree) : op.undo(tree);
		if (msg == null) {
			to.push(from.pop());
		}
		return msg;
	}
}
