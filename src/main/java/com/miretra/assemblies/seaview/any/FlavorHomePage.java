/*
 * Provides the wizard tab page where the user chooses the directory that will hold flavors. The
 * constructor builds a picker limited to directories, lays it out above a note, and registers a
 * listener so that each picker change fires the page's own change event. The picker starts with a
 * default path under the user's home directory, and loadSettings can replace it with a given File.
 * getErrorMessage validates the choice. applySettings creates the directory if it is missing and
 * hands it to the language pack's initFlavorDir, showing an error dialog on failure.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.brands.Branding;
import com.miretra.widgets.application.FilePickerPanel;
import com.miretra.widgets.application.FilePicker;
import com.miretra.widgets.application.FilePickerFactory;
import com.miretra.widgets.dialogs.TabPage;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Tab page that asks user where flavors should be stored.
 */
public class FlavorHomePage extends TabPage {

	final FilePickerPanel picker;
	final AnyLanguagePack languagePack;

	public FlavorHomePage(AnyLanguagePack languagePack) {

		FilePicker fp = FilePickerFactory.getInstance().createPicker();
		fp.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fp.setSaveMode(true);
		fp.setAcceptAllFilters(true);

		picker = new FilePickerPanel(fp);
		picker.setPrompt("Please select the flavor home directory");

		this.languagePack = languagePack;

		Box box = Box.createVerticalBox();
		addRow(box, new Object[] { "Flavors home directory:", null }, 3);
		addRow(box, new Object[] { picker }, 20);

		setLayout(new BorderLayout());
		add(box, "North");

		add(new JLabel("<html><b>Note:</b><br>This step is a one-off configuration. If you ever "
				+ "need to change the value, you will need to edit the preferences file. See the Help for details."), "South");

		picker.addChangeListener(new FlavorHomeChangeListener(this));

		// default location under the user's home directory
		try {
			// Any exception while building the default path is ignored, and the picker is left as
			// it was.
			File d = new File(System.getProperty("user.home") + "/structure101g/flavors");
			picker.setPath(d.getAbsolutePath());
		} catch (Exception ex) {
		}
	}

	@Override
	public String getTitle() {
		return "Flavors home";
	}

	@Override
	public String getDescription() {
		return "At the heart of " + Branding.getBrand().getAppName()
				+ " lies the notion of </b>flavors</b> or parser plugins, "
				+ "mostly third-party developed, and available for download from our online flavors repository. "
				+ "<br><br>Flavors are stored locally your machine, so the first thing we need to know is where this should be.";
	}

	private final String note = "<html><b>Note:</b><br>This step is a one-off configuration. If you ever "
			+ "need to change the value, you will need to edit the preferences file. See the Help for details.";

	@Override
	public void loadSettings(Object settings) {
		if (settings instanceof File) {
			// Settings of any type other than File are ignored.
			picker.setPath(((File) settings).getAbsolutePath());
		}
	}

	@Override
	public String getErrorMessage() {

		File f = picker.getSelectedFile();
		// A path that does not exist yet is accepted, because applySettings will create it. A null
		// selection or an existing plain file gets the error message.
		if (f != null && (!f.exists() || f.isDirectory())) {
			return null;
		}
		return "Please select a valid directory";
	}

	@Override
	public boolean applySettings(Object settings) {
		String err = getErrorMessage();
		if (err == null) {

			File f = picker.getSelectedFile();

			// The result of mkdirs is not checked here. The exists test below decides whether
			// creation worked.
			if (!f.exists()) {
				f.mkdirs();
			}

			if (f.exists()) {
				try {
					// init home
					languagePack.initFlavorDir(f);

					return true;
				} catch (Exception e) {
					// Any failure from initFlavorDir is shown in a dialog, and the page reports
					// that it could not apply.
					showError("Unable to initialise flavor home directory: " + e);
					return false;
				}
			} else {
				showError("Unable to select directory (might be a permissions problem or directory does not exist)");
				return false;
			}
		}

		showError(err);
		return false;
	}

	private void showError(String message) {
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Called by FlavorHomeChangeListener whenever the picker's value changes.
	 */
	final void onDirectoryChanged() {
		fireChanged();
	}

}
