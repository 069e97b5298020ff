package com.miretra.widgets.actions;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Builds menus from actions.
 */
public class MenuBuilder {

	public JMenu addMenu(JMenuBar menubar, String label, char mnemonic) {
		JMenu menu = new JMenu(label);
		menu.setMnemonic(mnemonic);
		menubar.add(menu);
		return menu;
	}

	/**
	 * Adds an item for the action at the index (negative: at the end); accelerator may be a
	 * KeyStroke.
	 */
	public JMenuItem addItem(JMenu menu, Action action, int index, Object accelerator) {
		JMenuItem item = new JMenuItem(action);
		if (accelerator instanceof KeyStroke)
			item.setAccelerator((KeyStroke) accelerator);
		if (index < 0)
			menu.add(item);
		else
			menu.insert(item, index);
		return item;
	}
}
