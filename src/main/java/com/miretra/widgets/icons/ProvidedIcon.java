package com.miretra.widgets.icons;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * An icon handed out by an {@link IconProvider}, in its normal form and, made on demand, its greyed
 * (disabled) form. A missing image gives an empty icon.
 */
public class ProvidedIcon {

	private final ImageIcon icon;

	private ImageIcon disabled;

	public ProvidedIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public ImageIcon getImageIcon() {
		return icon;
	}

	public synchronized ImageIcon getImageIcon(boolean greyed) {
		if (!greyed || icon.getImage() == null)
			return icon;
		if (disabled == null)
			disabled = new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
		return disabled;
	}
}
