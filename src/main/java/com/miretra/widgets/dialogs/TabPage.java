package com.miretra.widgets.dialogs;

import com.miretra.util.properties.Preferences;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * One page of a wizard, tabbed or parent dialog. A page loads its values from the dialog's
 * settings object, checks them (a null message means valid) and saves them back.
 */
public abstract class TabPage extends JPanel {

	/** The wizard showing this page, if any */
	public WizardDialog dialog;

	/** The tabbed dialog showing this page, if any */
	TabbedDialog owner;

	/** The settings object the page edits */
	protected Object settings;

	private final List<PageListener> listeners = new ArrayList<PageListener>();

	public abstract String getTitle();

	public String getDescription() {
		return null;
	}

	public Icon getIcon() {
		return null;
	}

	public void setDialog(WizardDialog dialog) {
		this.dialog = dialog;
	}

	/** Sets the settings the page edits and loads the page from them */
	public void setSettings(Object settings) {
		this.settings = settings;
		loadSettings(settings);
	}

	public void setData(Object data) {
		this.settings = data;
	}

	public void loadData() {
		loadSettings(settings);
	}

	public void loadSettings(Object settings) {
	}

	/** Stores the page's values; false keeps the page open */
	public boolean saveSettings(Object settings) {
		return applySettings(settings);
	}

	public boolean applySettings(Object settings) {
		return true;
	}

	/** @return null when the page is valid, else the message to show */
	public String validatePage() {
		return getErrorMessage();
	}

	public String getErrorMessage() {
		return null;
	}

	public String getFeedback() {
		return validatePage();
	}

	public boolean isComplete() {
		return validatePage() == null;
	}

	/** Validates and saves the page for a parent dialog's OK button */
	public boolean validate(Object data) {
		String error = validatePage();
		if (error != null) {
			JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return saveSettings(data);
	}

	public void addPageListener(PageListener listener) {
		listeners.add(listener);
	}

	/** Tells the dialog the page's values changed */
	protected void fireChanged() {
		for (PageListener l : listeners)
			l.onPageChanged(this);
		updateStatus();
	}

	/** Shows the page's validation state in its wizard */
	protected void updateStatus() {
		if (dialog != null)
			dialog.updateButtons();
	}

	protected void refreshPanel() {
		revalidate();
		repaint();
	}

	/** The user's preferences, where pages remember values between sessions */
	protected Preferences getPreferences() {
		return new Preferences();
	}

	/**
	 * Adds a row to a vertical box: strings become labels, null is glue, other items are added as
	 * they are. gap is the space left below the row.
	 */
	protected void addRow(Box form, Object[] items, int gap) {
		Box row = Box.createHorizontalBox();
		row.setAlignmentX(Component.LEFT_ALIGNMENT);
		for (Object item : items) {
			if (item == null)
				row.add(Box.createHorizontalGlue());
			else if (item instanceof Component)
				row.add((Component) item);
			else
				row.add(new JLabel(item.toString()));
		}
		form.add(row);
		if (gap > 0)
			form.add(Box.createVerticalStrut(gap));
	}
}
