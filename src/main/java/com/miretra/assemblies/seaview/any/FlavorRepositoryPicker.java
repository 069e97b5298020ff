package com.miretra.assemblies.seaview.any;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.recents.RecentsList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Component for picking from a list of existing flavor sites, or entering a new site.
 *
 */
public class FlavorRepositoryPicker extends JPanel implements RepositoryConnectionListener {

	final RecentsList repositories;

	private final JComboBox combo;

	/**
	 * List of listeners to be notified when combo changes. 
	 */
	private final List listeners = new ArrayList();

	/**
	 * Listener on contained combo that is fired when combo selection is modified.
	 */
	private final ActionListener actionListener;

	/**
	 * Most recently selected repo. 
	 */
	private RepositoryLocation current = null;

	public FlavorRepositoryPicker(RecentsList recents) {

		repositories = recents;
		combo = new JComboBox();
		combo.setEditable(true);
		combo.setMaximumRowCount(10);

		setLayout(new BorderLayout());
		add(combo, BorderLayout.NORTH);

		setMaximumSize(new Dimension(10000, getPreferredSize().height));

		// Listen to combo directly so selection changes are recorded and the
		// listeners of this picker can be notified
		actionListener = new PickerActionListener(this);
		combo.addActionListener(actionListener);

		refreshItems();
	}

	public void notifyListeners() {
		try {
			// Check whether repository has really changed
			RepositoryLocation v = getSelectedRepository();
			if (v != current) {
				current = v;
			}
		} catch (MalformedURLException e) {
			HeadwayLogger.info(" Malformed URL Exception thrown");
		}

		for (int i = 0; i < listeners.size(); i++) {
			((ChangeListener) listeners.get(i)).stateChanged(new ChangeEvent(this));
		}
	}

	@Override
	public void onAdded(RepositoryLocation repo) {
		HeadwayLogger.info(" Connection to flavor repo ok - " + repo.toString());

		// Add repo to the repositories and reload combo menu, in the event thread
		SwingUtilities.invokeLater(new PickerRefreshTask(this, repo));
	}

	@Override
	public void onRemoved(RepositoryLocation repo) {
		HeadwayLogger.info(" Connection to flavor repo failed - " + repo.getLocation());
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	/**
	 * Loads the recent repositories into the combo box.
	 */
	public void refreshItems() {
		combo.removeActionListener(actionListener);

		try {
			combo.removeAllItems();

			for (int i = 0; i < repositories.size(); i++) {
				RepositoryLocation repo = (RepositoryLocation) repositories.get(i);
				if (repo != null) {
					combo.addItem(repo.toString());
				}
			}
		} finally {
			// The listener is detached while repopulating so the refresh does not notify it
			combo.addActionListener(actionListener);
		}
	}

	/**
	 * Returns the repository for the text (URL) entered in the combo or selected from the list
	 * 
	 * @return the currently entered or selected repository, or null if there is none
	 */
	public RepositoryLocation getSelectedRepository() throws MalformedURLException {
		if (combo.getSelectedItem() != null) {
			return new RepositoryLocation(combo.getSelectedItem().toString(), this);
		} else {
			return null;
		}
	}

	public String getSelectedText() {
		return (combo.getSelectedItem().toString());
	}

}
