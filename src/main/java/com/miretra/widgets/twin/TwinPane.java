package com.miretra.widgets.twin;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Two side components with a centre component between them; the sides share the width (the user
 * can move the dividers).
 */
public class TwinPane extends JPanel {

	private final JSplitPane outer, inner;

	private final JPanel center = new JPanel(new BorderLayout());

	public TwinPane(TwinPaneContent content) {
		super(new BorderLayout());
		center.add(content.createCenterComponent(), BorderLayout.CENTER);
		inner = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, center, content.createSideComponent(1));
		outer = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, content.createSideComponent(-1), inner);
		inner.setBorder(null);
		outer.setBorder(null);
		outer.setResizeWeight(0.5);
		inner.setResizeWeight(0);
		add(outer, BorderLayout.CENTER);
	}

	public Component getFirstComponent() {
		return outer.getLeftComponent();
	}

	public Component getSecondComponent() {
		return inner.getRightComponent();
	}

	public Component getCenterComponent() {
		return center.getComponent(0);
	}

	/** Redraws the panes */
	public void refresh() {
		revalidate();
		repaint();
	}
}
