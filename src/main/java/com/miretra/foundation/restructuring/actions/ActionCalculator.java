package com.miretra.foundation.restructuring.actions;

/**
 * Works out the actions of a restructure system that are in effect: those of its action set,
 * unless the set is inactive and only active actions are asked for.
 */
public class ActionCalculator {

	private final Result result;

	/**
	 * @param settings   the session settings (not needed to list the actions)
	 * @param activeOnly if true, an inactive set gives no actions
	 */
	public ActionCalculator(RestructureSystem system, Object settings, boolean activeOnly) {
		ActionSet set = new ActionSet();
		if (system != null && (system.getActionSet().isActive() || !activeOnly)) {
			for (int i = 0; i < system.getActionSet().getActionCount(); i++) {
				set.addAction(system.getActionSet().getAction(i));
			}
		}
		this.result = new Result(system != null, set);
	}

	public Result getResult() {
		return result;
	}

	/**
	 * The actions in effect; complete when there was a restructure system to read.
	 */
	public static class Result {

		private final boolean complete;

		private final ActionSet actions;

		Result(boolean complete, ActionSet actions) {
			this.complete = complete;
			this.actions = actions;
		}

		public boolean isComplete() {
			return complete;
		}

		public ActionSet getActions() {
			return actions;
		}
	}
}
