/*
 * Shows a windowlet's component under a title label whose background marks whether its frame is
 * active. setActive recolours the label and rereads the title from the frame's content, so calling
 * it also refreshes a changed title.
 */
package com.miretra.widgets.frames;

import com.miretra.widgets.windowlet.Windowlet;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A windowlet under a title bar that is highlighted while its frame is active.
 */
public class WindowletPanel extends JPanel {

	final WindowletFrame frame;

	private final JLabel titleBar = new JLabel();

	public WindowletPanel(WindowletFrame frame, Windowlet content) {
		super(new BorderLayout());
		this.frame = frame;
		titleBar.setText(content.getTitle());
		titleBar.setOpaque(true);
		titleBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		add(titleBar, BorderLayout.NORTH);
		add(content.getComponent(), BorderLayout.CENTER);
		setActive(frame.isActive());
	}

	public void setActive(boolean active) {
		// Falls back to light grey or white when the look and feel has no colour under that key.
		Color bg = UIManager.getColor(active ? "List.selectionBackground" : "Panel.background");
		titleBar.setBackground(bg != null ? bg : active ? Color.LIGHT_GRAY : Color.WHITE);
		titleBar.setText(frame.getContent().getTitle());
	}
}
