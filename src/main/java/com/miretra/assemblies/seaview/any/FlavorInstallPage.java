/*
 * Builds the wizard page that lists the flavors on a chosen repository site and starts downloading
 * the ticked ones. Changes in the repository picker reach stateChanged, which reconnects the
 * flavor table to the selected site. Row selection reaches valueChanged, which updates the
 * description panel and fires the page's change event. applySettings collects the ticked rows into
 * selectedFlavors, and if there are any and the flavor directory exists, it starts a
 * FlavorDownloadThread that reads that list.
 */
package com.miretra.assemblies.seaview.any;

import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.miretra.runner.FlavorVersion;
import com.miretra.widgets.dialogs.TabPage;

/**
 * Wizard page that lets user download new flavors from a repository.
 */
public class FlavorInstallPage extends TabPage implements ChangeListener, ListSelectionListener {

	private final FlavorRepositoryPicker repositoryPicker;
	protected final FlavorTable flavorTable;
	protected final JScrollPane jsp;
	private final FlavorDescriptionPanel descriptionPanel = new FlavorDescriptionPanel(this);

	private final Box form;

	public FlavorInstallPage(AnyLanguagePack languagePack, boolean installedOnly, FlavorVersion fv) {
		// register the initial site we should be pointing to
		this.languagePack = languagePack;

		// The site of the given flavor version is added to the recent list before the picker is
		// built, so it appears among the combo items. Any exception while adding it is ignored.
		if (fv != null && fv.site != null) {
			try {
				languagePack.recents.add(new RepositoryLocation(fv.site, null));
			} catch (Exception e) {
			}
		}

		// Create and init repository picker
		repositoryPicker = new FlavorRepositoryPicker(languagePack.recents);

		// Create and init flavor table
		flavorTable = new FlavorTable(languagePack.getFlavorPool(), installedOnly, fv);
		jsp = flavorTable.getScrollPane();

		// Create and init this panel
		form = Box.createVerticalBox();
		// Subclasses overriding indent get an empty left border of that width. The default of zero
		// adds no border.
		if (indent() > 0) {
			form.setBorder(BorderFactory.createEmptyBorder(0, indent(), 0, 0));
		}

		addRow(form, new Object[] { "Flavor site: ", null }, 3);

		addRow(form, new Object[] { repositoryPicker }, 10);

		addRow(form, new Object[] { "Flavors: ", null }, 3);
		addRow(form, new Object[] { flavorTable.getScrollPane() }, 0);
		addRow(form, new Object[] { descriptionPanel }, 0);
		setLayout(new BorderLayout());
		add(form, BorderLayout.CENTER);

		// Both listeners are attached before notifyListeners, so the initial notification reaches
		// stateChanged and loads the table for the first selected site.
		flavorTable.getSelectionModel().addListSelectionListener(this);
		repositoryPicker.addChangeListener(this);
		repositoryPicker.notifyListeners();
	}

	/**
	 * Left indent of the form; subclasses may override.
	 */
	protected int indent() {
		return 0;
	}

	@Override
	public String getTitle() {
		return "Install flavors";
	}

	@Override
	public String getDescription() {
		return "The table below lists the available flavors on the specified site. To install, tick the relevant "
				+ "checkbox(es), and then <b>OK</b> to begin installation. After downloads are complete, select <b>File/New</b> and choose the desired "
				+ "<code>flavor</code> from the <b>Project type</b> dropdown to begin the project creation wizard.";
	}

	final AnyLanguagePack languagePack;

	@Override
	public void loadSettings(Object settings) {
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

	/**
	 * Replaced on every applySettings and read by FlavorDownloadThread when it runs.
	 */
	ArrayList selectedFlavors;

	@Override
	public boolean applySettings(Object settings) {

		// collect flavors to download, by looking for installed checkboxes
		selectedFlavors = new ArrayList();
		for (int i = 0; i < flavorTable.getRowCount(); i++) {
			if (flavorTable.getRowItem(i) instanceof FlavorRepository.AvailableFlavor) {
				FlavorRepository.AvailableFlavor af = (FlavorRepository.AvailableFlavor) flavorTable.getRowItem(i);

				// The installed flag reflects the row's ticked checkbox, so only ticked rows are
				// queued for download.
				if (af.installed) {
					selectedFlavors.add(af);
				}
			}
		}

		// If no flavor is ticked or the flavor directory is missing, nothing is downloaded, but
		// the page still returns true.
		if (selectedFlavors.size() > 0 && languagePack.flavorDir.exists()) {
			// download in the background
			new FlavorDownloadThread(this).start();
		}

		return true;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		reload((String) null);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		if (descriptionPanel != null) {
			// A description is shown only when exactly one row is selected. No selection, several
			// rows, or a row without a flavor clears the panel.
			if (flavorTable.getSelectedRowCount() == 1) {
				FlavorRepository.AvailableFlavor selection = flavorTable.getSelectedFlavor();

				if (selection != null) {
					descriptionPanel.setDescription(selection.description);
				} else {
					descriptionPanel.setDescription(null);
				}
			} else {
				descriptionPanel.setDescription(null);
			}
		}

		fireChanged();
	}

	private void reload(String selection) {
		try {
			// A malformed site URL is reported inside the table instead of being propagated. The
			// change event fires either way.
			flavorTable.connect(repositoryPicker.getSelectedRepository(), selection);
		} catch (MalformedURLException e) {
			flavorTable.showMessage("Invalid URL \"" + repositoryPicker.getSelectedText() + "\" entered.");
		}

		fireChanged();
	}

}
