/*
 * Table column with preferred width 300 that shows either a TransformedItem's real name or its
 * transformed name, as fixed by the realName flag at construction.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.xb.TransformedItem;
import com.miretra.widgets.table.TableColumnSpec;

public class NameColumn extends TableColumnSpec {

	final boolean realName;

	public NameColumn(boolean realName, String name) {
		this.realName = realName;

		setTitle(name);
		setPreferredWidth(300);
		setType(String.class);

	}

	@Override
	public Object getValue(Object item) {
		TransformedItem uai = (TransformedItem) item;
		return realName ? uai.getRealName() : uai.getTransformedName();
	}

}
