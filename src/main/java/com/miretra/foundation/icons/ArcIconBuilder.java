package com.miretra.foundation.icons;

import com.miretra.foundation.hiView.IconDescriptor;
import com.miretra.foundation.layering.runtime.ArcModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Builds the badge drawn on a dependency arc: a dot, red when the diagram does not permit the arc,
 * green otherwise, ringed when the arc is part of a cycle.
 */
public class ArcIconBuilder {

	private final ArcModel arc;

	public ArcIconBuilder(ArcModel arc) {
		this.arc = arc;
	}

	public IconDescriptor build() {
		return new ArcIcon(arc.isPermitted(), arc.isCyclic());
	}

	private record ArcIcon(boolean permitted, boolean cyclic) implements IconDescriptor, Icon {

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(permitted ? new Color(0x5A, 0xA0, 0x46) : new Color(0xD0, 0x30, 0x50));
			g.fillOval(x + 2, y + 2, 8, 8);
			if (cyclic) {
				g.setColor(Color.DARK_GRAY);
				g.drawOval(x, y, 11, 11);
			}
		}

		public int getIconWidth() {
			return 12;
		}

		public int getIconHeight() {
			return 12;
		}
	}
}
