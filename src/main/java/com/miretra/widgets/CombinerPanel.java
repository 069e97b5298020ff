/*
 * Paints a horizontal arrow across the component at half its height, built from the public fields,
 * which are read anew on each paint. The colour and stroke width shape the shaft, and
 * aggregationStyle selects one or two lines. The arrow field selects an open or filled head, with
 * or without a red cross. The text goes above and the icon below. Callers set the fields and then
 * ask for a repaint themselves.
 */
package com.miretra.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Draws the link between two side panes: an arrow from left to right in the given colour and
 * width, with a text above and an icon below. A marked arrow carries a cross (a violation); an
 * aggregation style of 1 draws a double line.
 */
public class CombinerPanel extends JComponent {

	public static final int ARROW_PLAIN = 0;

	public static final int ARROW_SOLID = 1;

	public static final int ARROW_PLAIN_MARKED = 2;

	public static final int ARROW_SOLID_MARKED = 3;

	public Color color = Color.LIGHT_GRAY;

	public int strokeWidth = 4;

	public int aggregationStyle = 0;

	public int arrow = ARROW_PLAIN;

	public String text;

	public Icon icon;

	public CombinerPanel() {
		setPreferredSize(new Dimension(60, 60));
		setMinimumSize(new Dimension(40, 40));
	}

	@Override
	protected void paintComponent(Graphics g0) {
		// Painting on a copy of the Graphics lets the stroke and colour changes be thrown away by
		// dispose at the end.
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The head grows with the stroke. A width of 4 gives a head of 12, so at a component width
		// of 60 the shaft ends at x 44 and the tip is at x 56.
		int w = getWidth(), y = getHeight() / 2, head = 4 + strokeWidth * 2, x1 = 4, x2 = w - 4;
		g.setColor(color);
		g.setStroke(new BasicStroke(strokeWidth));
		if (aggregationStyle == 1) {
			// The two lines sit one stroke width above and one stroke width below the centre line.
			g.drawLine(x1, y - strokeWidth, x2 - head, y - strokeWidth);
			g.drawLine(x1, y + strokeWidth, x2 - head, y + strokeWidth);
		} else {
			g.drawLine(x1, y, x2 - head, y);
		}
		Polygon p = new Polygon(new int[] { x2 - head, x2, x2 - head }, new int[] { y - head, y, y + head }, 3);
		g.setStroke(new BasicStroke(2));
		if (arrow == ARROW_SOLID || arrow == ARROW_SOLID_MARKED)
			g.fillPolygon(p);
		else
			g.drawPolyline(p.xpoints, p.ypoints, 3);
		if (arrow == ARROW_PLAIN_MARKED || arrow == ARROW_SOLID_MARKED) {
			int cx = w / 2, d = 5;
			g.setColor(Color.RED);
			g.drawLine(cx - d, y - d, cx + d, y + d);
			g.drawLine(cx - d, y + d, cx + d, y - d);
		}
		g.setColor(getForeground());
		if (text != null) {
			FontMetrics fm = g.getFontMetrics();
			g.drawString(text, (w - fm.stringWidth(text)) / 2, y - head - 2);
		}
		if (icon != null)
			icon.paintIcon(this, g, (w - icon.getIconWidth()) / 2, y + head + 2);
		g.dispose();
	}
}
