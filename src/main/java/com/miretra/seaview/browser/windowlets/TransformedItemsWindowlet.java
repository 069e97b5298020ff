/*
 * Windowlet that shows a TransformModel's transformed items in a modal dialog over the application
 * frame. display builds a fresh table, registers it and a default menu provider with TableSupport,
 * packs and centres the dialog, loads the rows, then shows it.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.TransformModel;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.TableSupport;
import com.miretra.widgets.WidgetUtils;
import com.miretra.widgets.menus.DefaultMenuProvider;

import javax.swing.JDialog;

public class TransformedItemsWindowlet extends AbstractWindowlet<TransformModel> {

	public TransformedItemsWindowlet(BrowserController browserController) {
		super(browserController);
	}

	@Override
	public String getTitle() {
		// The presentation's items name is lowercased, so an items name of "Nodes" gives
		// "Transformed nodes".
		return "Transformed " + (browserController.getSession().getPresentation().getItemsName()).toLowerCase();
	}

	@Override
	public int getVisitAction(TransformModel o) {
		return o.getVisitAction();
	}

	@Override
	protected void display(TransformModel o) {
		TransformedItemsTable table = new TransformedItemsTable();

		TableSupport cp = new TableSupport(browserController);

		cp.register(new DefaultMenuProvider());
		cp.register(table);

		JDialog d = new JDialog(browserController.getApplication().getFrame(), "Transformed items", true);

		d.setContentPane(table.getContentPanel());
		d.pack();

		d.setLocationRelativeTo(browserController.getApplication().getFrame());
		WidgetUtils.prepareDialog(d);

		// Rows are loaded before setVisible, because showing a modal dialog blocks until it
		// closes.
		table.loadItems(o);

		d.setVisible(true);
	}

}
