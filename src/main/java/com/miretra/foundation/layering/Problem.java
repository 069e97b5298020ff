package com.miretra.foundation.layering;

/**
 * Represents a problem on the layering structure. Includes the node
 * where the problem occurred and a message describing the problem.
 */
public class Problem {

		/**
		 * Holds the item the problem concerns, which OverrideChecker sets to an Override. related
		 * may be null.
		 */
		public final LayeringItem node;
		public final String message;
		public final LayeringItem related;
		
		/**
		 * Creates a Problem with the given node and message
		 */
		public Problem(LayeringItem node, String message) {
			this(node, message, null);
		}
			
		public Problem(LayeringItem node, String message, LayeringItem related) {
			this.node = node;
			this.message = message;
			this.related = related;
		}
		
		public String toString() {
			return "LSProblem on " + node + ": " + message;
		}
}
