package com.miretra.foundation.restructuring.actions;

import org.jdom2.Element;

/**
 * The restructuring of a project (an actions.hpx file): its action set, which is also the target
 * that new actions go to.
 */
public class RestructureSystem {

	private final ActionSet actionSet;

	public RestructureSystem() {
		this.actionSet = new ActionSet();
	}

	public RestructureSystem(Element e) {
		this.actionSet = new ActionSet(e);
	}

	public boolean hasContent() {
		return actionSet.getActionCount() > 0;
	}

	public ActionSet getActionSet() {
		return actionSet;
	}

	/**
	 * The set new actions are recorded in.
	 */
	public ActionSet getTarget() {
		return actionSet;
	}

	public Element toElement(String name, boolean activeOnly) {
		return actionSet.toElement(name, activeOnly);
	}
}
