package com.miretra.widgets.layered;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;

/**
 * A layered pane whose layers all fill it.
 */
public class LayeredPanel extends JLayeredPane {

	/**
	 * @param visible whether the panel shows at first
	 */
	public LayeredPanel(boolean visible) {
		setVisible(visible);
	}

	/** A transparent label for a layer */
	protected JLabel createLabel() {
		JLabel l = new JLabel();
		l.setOpaque(false);
		return l;
	}

	@Override
	public void doLayout() {
		for (Component c : getComponents())
			c.setBounds(0, 0, getWidth(), getHeight());
	}
}
