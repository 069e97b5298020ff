package com.miretra.widgets.imaging;

import com.miretra.foundation.hiView.IconDescriptor;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Images drawn from icon descriptors, kept per owner so each is drawn once.
 */
public class IconCache {

	private static final Map<Object, IconCache> caches = new WeakHashMap<>();

	private final Map<IconDescriptor, ImageIcon> icons = new HashMap<>();

	public static synchronized IconCache forOwner(Object owner) {
		return caches.computeIfAbsent(owner, o -> new IconCache());
	}

	/**
	 * The image of a descriptor that can paint itself (an Icon), or null for any other.
	 */
	public synchronized ImageIcon getIcon(IconDescriptor d) {
		if (!(d instanceof Icon)) {
			return null;
		}
		return icons.computeIfAbsent(d, k -> {
			Icon icon = (Icon) k;
			BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			icon.paintIcon(null, g, 0, 0);
			g.dispose();
			return new ImageIcon(img);
		});
	}
}
