package com.miretra.seaview.browser.common;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.seaview.browser.BrowserController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws model nodes in table cells: named relative to a base node (the path below it), with
 * their icons if wanted.
 */
public class NodeRenderer extends DefaultTableCellRenderer {

	final BrowserController controller;

	final boolean showIcons;

	final boolean qualified;

	private CodeNode baseNode;

	/**
	 * @param qualified whether nodes outside the base node show their qualified names
	 */
	public NodeRenderer(BrowserController controller, boolean showIcons, boolean qualified) {
		this.controller = controller;
		this.showIcons = showIcons;
		this.qualified = qualified;
	}

	/** Names are given relative to this node (null: full names) */
	public void setBaseNode(CodeNode baseNode) {
		this.baseNode = baseNode;
	}

	public CodeNode getBaseNode() {
		return baseNode;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean sel, boolean focus, int row,
			int col) {
		setForeground(null);
		super.getTableCellRendererComponent(table, value, sel, focus, row, col);
		setIcon(null);
		if (value instanceof CodeNode) {
			CodeNode n = (CodeNode) value;
			setText(nameOf(n));
			if (showIcons)
				setIcon(controller.getDisplay().getIcons().getIcon(n));
			decorate(controller, n, this, sel);
		}
		return this;
	}

	private String nameOf(CodeNode n) {
		if (baseNode != null && n.isDescendantOf(baseNode)) {
			StringBuilder sb = new StringBuilder(n.getName(false));
			for (CodeNode p = n.getParent(); p != null && p != baseNode; p = p.getParent())
				sb.insert(0, p.getName(false) + "/");
			return sb.toString();
		}
		return qualified ? n.getName(true) : n.getDisplayName(true);
	}

	/**
	 * Marks a node on a label: external nodes in grey italics; the tooltip gives the full name.
	 */
	public static void decorate(BrowserController controller, CodeNode n, JLabel label, boolean selected) {
		if (n.isExternal()) {
			label.setFont(label.getFont().deriveFont(Font.ITALIC));
			if (!selected)
				label.setForeground(Color.GRAY);
		}
		label.setToolTipText(n.getName(true));
	}
}
