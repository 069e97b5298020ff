package com.miretra.widgets.frames;

import com.miretra.widgets.windowlet.Windowlet;

import org.jdom2.Element;

/**
 * Makes the windowlet a "windowlet" element describes.
 */
public interface WindowletFactory {

	Windowlet createWindowlet(Element el) throws Exception;
}
