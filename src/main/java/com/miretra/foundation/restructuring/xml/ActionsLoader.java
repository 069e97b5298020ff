package com.miretra.foundation.restructuring.xml;

import com.miretra.foundation.restructuring.actions.Action;
import com.miretra.foundation.restructuring.api.IAction;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Reads the actions of an actions element ({@code <restructuring><action .../>...}); nested
 * elements (e.g. a set element) are searched too.
 */
public class ActionsLoader {

	private final Element root;

	public ActionsLoader(Element root) {
		this.root = root;
	}

	public List<IAction> loadActions() {
		List<IAction> list = new ArrayList<>();
		collect(root, list);
		return list;
	}

	private static void collect(Element e, List<IAction> list) {
		if (e == null) {
			return;
		}
		for (Element c : e.getChildren()) {
			if ("action".equals(c.getName())) {
				list.add(new Action(c));
			} else {
				collect(c, list);
			}
		}
	}
}
