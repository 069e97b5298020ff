package com.miretra.seaview.browser.windowlets;

import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.application.Application;
import com.miretra.widgets.application.Version;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Checks for a newer release: the brand's update URL answers with the latest version
 * ("major.minor.build") on its first line. A newer one is announced; when asked by the user, so is
 * being up to date or a failed check (an automatic check only logs failures).
 */
public class UpdateCheckAction extends ActionHandler {

	private final Application app;

	private final ClientLanguagePack languagePack;

	private final boolean userRequest;

	public UpdateCheckAction(Application app, ClientLanguagePack languagePack, boolean userRequest) {
		this.app = app;
		this.languagePack = languagePack;
		this.userRequest = userRequest;
	}

	@Override
	public void perform(Action action) {
		String title = languagePack.formatAppName(Branding.getBrand().getAppName());
		try {
			URLConnection c = new URL(Branding.getBrand().getCheckForUpdatesURL()).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			String line;
			try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
				line = in.readLine();
			}
			Version latest = Version.parse(line == null ? "" : line.trim(), true);
			if (latest.compareTo(ApplicationBase.appVersion) > 0)
				show("Version " + latest + " of " + title + " is available (you have " + ApplicationBase.appVersion + ").",
						title, JOptionPane.INFORMATION_MESSAGE);
			else if (userRequest)
				show(title + " is up to date.", title, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			HeadwayLogger.info("Update check failed: " + e);
			if (userRequest)
				show("Could not check for updates: " + e.getMessage(), title, JOptionPane.WARNING_MESSAGE);
		}
	}

	private void show(String msg, String title, int type) {
		JOptionPane.showMessageDialog(app.getFrame(), msg, title, type);
	}
}
