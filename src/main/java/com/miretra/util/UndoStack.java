package com.miretra.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A bounded history of states for undo and redo. push stores the current state (dropping any
 * redo states and, beyond the capacity, the oldest state); undo and redo move through the history
 * and return the state moved to.
 */
public class UndoStack {

	private final int capacity;

	private final List<Object> states = new ArrayList<>();

	/** Index of the current state, -1 when empty */
	private int current = -1;

	public UndoStack(int capacity) {
		this.capacity = Math.max(1, capacity);
	}

	public synchronized void push(Object state) {
		while (states.size() > current + 1)
			states.remove(states.size() - 1);
		states.add(state);
		if (states.size() > capacity)
			states.remove(0);
		current = states.size() - 1;
	}

	/**
	 * Returns the previous state, or null if there is none.
	 */
	public synchronized Object undo() {
		return canUndo() ? states.get(--current) : null;
	}

	/**
	 * Returns the next state, or null if there is none.
	 */
	public synchronized Object redo() {
		return canRedo() ? states.get(++current) : null;
	}

	public synchronized boolean canUndo() {
		return current > 0;
	}

	public synchronized boolean canRedo() {
		return current < states.size() - 1;
	}
}
