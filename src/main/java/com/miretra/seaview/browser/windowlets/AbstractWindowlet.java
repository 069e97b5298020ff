package com.miretra.seaview.browser.windowlets;

import com.miretra.seaview.browser.BrowserController;

/**
 * A browser view that shows models of type T when it visits them.
 */
public abstract class AbstractWindowlet<T> {

	protected final BrowserController browserController;

	protected AbstractWindowlet(BrowserController browserController) {
		this.browserController = browserController;
	}

	public abstract String getTitle();

	/** @return what to do when the model is visited: 0 nothing, else show it */
	public abstract int getVisitAction(T model);

	protected abstract void display(T model);

	/** Shows the model unless its visit action is 0 */
	public void visit(T model) {
		if (getVisitAction(model) != 0)
			display(model);
	}
}
