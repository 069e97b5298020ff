/*
 * Shows a given component in a dialog titled with the application name; OK and Cancel both just
 * hide it.
 */
package com.miretra.flavor.runner;

import com.miretra.brands.Branding;
import com.miretra.widgets.OkCancelDialog;

import java.awt.Component;

class LicenseDialog extends OkCancelDialog {

	final LicenseMessage owner;

	LicenseDialog(LicenseMessage owner, Component editor) {

		super(null, true);
		this.owner = owner;

		this.setTitle(Branding.getBrand().getAppName());

		super.setContent(editor);
		this.getButton(0).setEnabled(true);
		// Hiding the second button leaves a single enabled button to close the dialog.
		this.getButton(1).setVisible(false);

		this.pack();
	}

	protected void onOk() {
		setVisible(false);
	}

	protected void onCancel() {
		setVisible(false);
	}
}
