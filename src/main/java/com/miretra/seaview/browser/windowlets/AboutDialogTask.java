/*
 * Builds and shows the modal About dialog as a background task, pulling every tab's content from
 * the shared AboutLicense instance. The dialog is owned by and centred on the controller's frame,
 * and each tab body passes through wrapTab before it is added. The tab set is About, Contact Us,
 * Acknowledgements, the EULA tab and Error logs, plus Licensed Flavors only when the language pack
 * supplies a flavors component, so there are five or six tabs.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.util.tasks.BackgroundTask;
import com.miretra.widgets.WidgetUtils;

import java.awt.Color;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

class AboutDialogTask extends BackgroundTask {

	final AboutLicense about;

	AboutDialogTask(AboutLicense about) {
		this.about = about;
	}

	@Override
	public void execute() {
		JDialog dlg = new JDialog(about.controller.getFrame(), true);

		dlg.setTitle("About " + about.controller.getInfo().getName());
		dlg.setResizable(false);
		dlg.setSize(520, 500);
		dlg.setLocationRelativeTo(about.controller.getFrame());
		dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The listener is given both this task and the dialog, so it can act on the window when it
		// opens or closes.
		dlg.addWindowListener(new AboutDialogWindowListener(this, dlg));

		WidgetUtils.prepareDialog(dlg);

		JTabbedPane tabs = new JTabbedPane();
		tabs.putClientProperty("Quaqua.TabbedPane.contentBorderPainted", Boolean.FALSE);
		tabs.setBackground(Color.white);
		tabs.setOpaque(true);

		tabs.add("About", about.wrapTab(about.createAboutPanel()));

		tabs.setFocusable(false);

		tabs.add("Contact Us", about.wrapTab(about.createSupportPanel()));
		// When the language pack returns null the flavors tab is skipped entirely rather than
		// shown empty.
		if (about.languagePack.getFlavorsComponent() != null)
			tabs.add("Licensed Flavors", about.wrapTab(new JScrollPane(about.languagePack.getFlavorsComponent())));

		tabs.add("Acknowledgements", about.wrapTab(about.createAcknowledgementsPanel()));

		tabs.add(AboutLicense.eulaTitle, about.wrapTab(about.createEulaPanel()));
		tabs.add("Error logs", about.wrapTab(about.createLogPanel()));

		dlg.setContentPane(tabs);

		// Because the dialog is modal, this call blocks until the user closes it, and
		// DISPOSE_ON_CLOSE then releases it.
		dlg.setVisible(true);
	}
}
