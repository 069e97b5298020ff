/*
 * Adds a "Copy" item to a popup menu when the popup context carries data. Choosing the item puts
 * the text of that data, from its toString, on the system clipboard.
 */
package com.miretra.widgets.menus;

import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupContributor;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * The popup items every view has: copying the text of what was clicked.
 */
public class DefaultMenuProvider implements PopupContributor {

	@Override
	public void contribute(JPopupMenu menu, PopupContext context) {
		final Object data = context.getData();
		// With no data under the click, the menu gets no item from this contributor at all.
		if (data == null)
			return;
		menu.add(new AbstractAction("Copy") {
			@Override
			public void actionPerformed(ActionEvent e) {
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(data.toString()), null);
			}
		});
	}
}
