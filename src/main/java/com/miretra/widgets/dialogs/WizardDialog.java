package com.miretra.widgets.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A dialog that walks through pages: Back, Next, Finish and Cancel. Subclasses say which page
 * comes first and next. The pages edit {@link #options}; a page is saved when the user leaves it
 * forwards. The dialog counts as cancelled unless Finish closed it.
 */
public abstract class WizardDialog extends JDialog {

	/** The settings object the pages edit */
	protected Object options;

	private TabPage current;

	private final Deque<TabPage> history = new ArrayDeque<TabPage>();

	private boolean cancelled = true;

	private Object helpTopic;

	private final JLabel header = new JLabel();
	private final JLabel status = new JLabel(" ");
	private final JPanel pageHolder = new JPanel(new BorderLayout());

	private final JButton back = new JButton(new NavAction("< Back", 0));
	private final JButton next = new JButton(new NavAction("Next >", 1));
	private final JButton finish = new JButton(new NavAction("Finish", 2));
	private final JButton cancel = new JButton(new NavAction("Cancel", 3));

	public WizardDialog(Component parent) {
		this(parent, true);
	}

	public WizardDialog(Component parent, boolean modal) {
		super(parent instanceof Window ? (Window) parent : parent == null ? null : SwingUtilities.getWindowAncestor(parent));
		setModal(modal);

		header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		header.setVerticalAlignment(JLabel.TOP);
		status.setForeground(Color.RED);
		status.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
		pageHolder.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		pageHolder.setPreferredSize(new Dimension(560, 300));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(back);
		buttons.add(next);
		buttons.add(finish);
		buttons.add(cancel);
		JPanel south = new JPanel(new BorderLayout());
		south.add(status, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(pageHolder, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});
	}

	protected abstract TabPage getFirstPanel();

	protected abstract TabPage getNextPanel();

	protected abstract boolean hasNextPanel();

	/** By default the last page finishes */
	protected boolean canFinish() {
		return !hasNextPanel();
	}

	public boolean canGoBack() {
		return true;
	}

	/** Shows the first page for the given settings, modally if the dialog is modal */
	public void start(Object options) {
		this.options = options;
		history.clear();
		current = null;
		showPanel(getFirstPanel());
		setVisible(true);
	}

	public Object getSettings() {
		return options;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/** The help topic of the dialog (shown in its help), or null */
	public void setHelpTopic(Object topic) {
		this.helpTopic = topic;
	}

	public Object getHelpTopic() {
		return helpTopic;
	}

	public TabPage getCurrentPanel() {
		return current;
	}

	/** Makes the page the current one, keeping the previous one for Back */
	public void showPanel(TabPage page) {
		if (current != null && current != page)
			history.push(current);
		current = page;
		page.setDialog(this);
		pageHolder.removeAll();
		pageHolder.add(page, BorderLayout.CENTER);
		String desc = page.getDescription();
		header.setText("<html><body width=544><b>" + page.getTitle() + "</b>" + (desc != null && desc.length() > 0 ? "<br><br>" + desc : ""));
		updateButtons();
		pack();
		setLocationRelativeTo(getOwner());
		pageHolder.revalidate();
		pageHolder.repaint();
	}

	/** Saves the current page and moves on to the next one */
	public void goNext() {
		if (current == null || !hasNextPanel() || current.validatePage() != null || !current.saveSettings(options))
			return;
		showPanel(getNextPanel());
	}

	/** Saves the current page and closes the dialog as finished */
	protected void finish() {
		if (current != null && (current.validatePage() != null || !current.saveSettings(options)))
			return;
		cancelled = false;
		setVisible(false);
		dispose();
	}

	private void doCancel() {
		cancelled = true;
		setVisible(false);
	}

	private void goBack() {
		if (history.isEmpty())
			return;
		TabPage previous = history.pop();
		current = null;
		showPanel(previous);
	}

	/** Enables the buttons and shows the message of the current page */
	public void updateButtons() {
		String error = current == null ? null : current.validatePage();
		status.setText(error == null ? " " : error);
		back.setEnabled(canGoBack() && !history.isEmpty());
		next.setEnabled(hasNextPanel() && error == null);
		finish.setEnabled(canFinish() && error == null);
		getRootPane().setDefaultButton(next.isEnabled() ? next : finish);
	}

	private class NavAction extends AbstractAction {
		final int kind;

		NavAction(String label, int kind) {
			super(label);
			this.kind = kind;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			switch (kind) {
			case 0: goBack(); break;
			case 1: goNext(); break;
			case 2: finish(); break;
			default: doCancel();
			}
		}
	}
}
