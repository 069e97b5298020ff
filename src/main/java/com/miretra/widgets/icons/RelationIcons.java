package com.miretra.widgets.icons;

import com.miretra.foundation.hiView.Relation;
import com.miretra.foundation.hiView.RelationInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * The icons of dependency relations in a style: 0 none, otherwise a small arrow, red for a
 * violation, doubled for a relation between containers.
 */
public class RelationIcons {

	private final int style;

	private RelationIcons(int style) {
		this.style = style;
	}

	public static RelationIcons forStyle(int style) {
		return new RelationIcons(style);
	}

	/** @return the relation's icon, or null in style 0 */
	public Icon getIcon(Relation r) {
		if (style == 0 || r == null)
			return null;
		final Color c = RelationInfo.isViolation(r) ? Color.RED : new Color(0x3C, 0x78, 0xB4);
		final boolean aggregate = r.getAggregation() != 0;
		return new Icon() {
			@Override
			public void paintIcon(Component comp, Graphics g0, int x, int y) {
				Graphics2D g = (Graphics2D) g0.create();
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setColor(c);
				g.setStroke(new BasicStroke(2));
				g.drawLine(x + 1, y + 8, x + 13, y + 8);
				if (aggregate)
					g.drawLine(x + 1, y + 4, x + 9, y + 4);
				g.fillPolygon(new int[] { x + 10, x + 15, x + 10 }, new int[] { y + 4, y + 8, y + 12 }, 3);
				g.dispose();
			}

			@Override
			public int getIconWidth() {
				return 16;
			}

			@Override
			public int getIconHeight() {
				return 16;
			}
		};
	}
}
