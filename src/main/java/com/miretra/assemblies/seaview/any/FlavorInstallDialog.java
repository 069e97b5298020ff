/*
 * A dialog titled "Install flavors" that keeps the pack it installs into; showing and hiding are
 * passed straight to ParentDialog.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.widgets.dialogs.ParentDialog;
import com.miretra.widgets.dialogs.TabPage;

import javax.swing.JFrame;

class FlavorInstallDialog extends ParentDialog {

	final AnyLanguagePack pack;

	public FlavorInstallDialog(final AnyLanguagePack _pack, JFrame parentFrame, TabPage _nextPage) {

		super(parentFrame,_nextPage, false);
		
		this.pack = _pack;

		this.setTitle("Install flavors");
		
	}	

	@Override
	public void setVisible(boolean _visible) {
		
		super.setVisible(_visible);

	}

}
