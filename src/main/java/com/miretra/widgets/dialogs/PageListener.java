package com.miretra.widgets.dialogs;

/**
 * Hears of pages added to a dialog and of changes to their values.
 */
public interface PageListener {

	void onPageAdded(TabPage page);

	void onPageChanged(TabPage page);
}
