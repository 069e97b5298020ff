package com.miretra.widgets.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * A menu of exclusive choices (radio items); picking one tells the listener its value.
 */
public class ChoiceMenu extends JMenu {

	private final ChoiceListener listener;

	private final ButtonGroup group = new ButtonGroup();

	public ChoiceMenu(ChoiceListener listener) {
		this.listener = listener;
	}

	/** Adds a choice with its label and the value the listener is given */
	public void addChoice(String label, final Object value) {
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(label);
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				listener.choiceMade(value);
			}
		});
		group.add(item);
		add(item);
	}
}
