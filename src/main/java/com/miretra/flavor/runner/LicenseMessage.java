/*
 * Builds and shows the message for an unlicensed flavor: HTML filled from a MessageFormat template
 * with the flavor name, the license cause, two mail links, the machine id and a copy link. In a
 * headless JVM the text is printed with its tags stripped. Otherwise it appears in an HTML pane
 * inside a LicenseDialog, and this object handles link clicks, placing the machine id on the
 * clipboard as its ClipboardOwner.
 */
package com.miretra.flavor.runner;

import com.miretra.runner.Flavor;
import com.miretra.util.BrowserLauncher;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.text.MessageFormat;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

class LicenseMessage implements ClipboardOwner, HyperlinkListener {

	private final MessageFormat template;

	final String machineId;

	final DataRunner owner;

	public LicenseMessage(DataRunner runner, String machineId) {

		this.owner = runner;
		// Placeholders {0} to {5} match, in order, the arguments array in showUnlicensedDialog.
		// MessageFormat reads single quotes in the pattern as quoting, so any literal apostrophe
		// added here must be doubled.
		template = new MessageFormat("<html><body>" + "<basefont face='Arial'>"
				+ "<b>{0}</b>" + "<p>{1}." + "<p>For general queries and evaluation licenses, please contact {2}."
                + "<p>To purchase a license for a specific flavor or flavor domain (e.g. com.mycompany.*), please contact {3}."
                + "<p>Please note that our licensing requires your machine id when ordering. The id on this machine is <b>{4}</b>"
				+ " (click {5} to copy to clipboard).");

		this.machineId = machineId;
	}

	public void showUnlicensedDialog(Flavor flavor) {

		// Passed as {0}; MessageFormat renders a non-number, non-date argument through toString.
		StringBuffer fmtFlavor = new StringBuffer();
		fmtFlavor.append("<font color=red>").append("Unlicensed flavor: ").append(flavor.getName()).append("</font>");

		String cause = "Sorry, you need a license to use this flavor";
		// When the flavor reports a license value, it replaces the default text and is followed by
		// a pointer to the About dialog.
		String fmtCause = flavor.getLicenseValue();
		if (fmtCause != null) {
			cause = fmtCause + ". See the Licensed Flavors Tab in the About Dialog for more information on installed and licensed flavors";
		}

		Object[] arguments = new Object[] {
			fmtFlavor,
			cause,
			mailtoLink("info@vendor.example"),
            mailtoLink("sales@vendor.example"),
			machineId,
			"<a href='https://zzz/zzz'>here</a>"};

		String text = template.format(arguments);
		// Without a display (batch and server runs) the message goes to stderr as plain text.
		if (GraphicsEnvironment.isHeadless()) {
			// Example: "<b>Unlicensed</b>." becomes " Unlicensed ." after the tag replacement,
			// then "Unlicensed ." once whitespace runs are collapsed and trimmed.
			System.err.println(text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
			return;
		}
		JEditorPane pane = createHtmlPane(text);
		// The background is copied from a fresh JDialog's content pane so the pane matches the
		// dialog.
		pane.setBackground(new JDialog().getContentPane().getBackground());
		pane.setPreferredSize(new Dimension(400, 300));
		JScrollPane scrollPane = new JScrollPane(pane);
		scrollPane.setPreferredSize(new Dimension(400, 300));
		scrollPane.setBorder(null);
		new LicenseDialog(this, scrollPane).setVisible(true);

	}

	private JEditorPane createHtmlPane(String s) {
		JEditorPane html = new JEditorPane();
		html.setEditable(false);
		html.setContentType("text/html");
		html.setEditorKit(new HTMLEditorKit());
		html.setText(s);
		html.addHyperlinkListener(this);
		// Leaves the caret at the start with nothing selected.
		html.moveCaretPosition(0);
		html.select(0, 0);
		return html;
	}

	private String mailtoLink(String email) {
		return "<a href='mailto:" + email + "'>" + email + "</a>";
	}

	/**
	 * Nothing needs to happen when another owner takes the clipboard.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// The https link is the copy link, so activating it copies the machine id instead of
			// opening a page. Every other link, such as mailto, goes to BrowserLauncher.
			if ("https".equals(e.getURL().getProtocol())) {
				StringSelection s = new StringSelection(machineId);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, this);
			} else {
				BrowserLauncher.openUrl(null, e.getURL().toString());
			}
		}
	}

}
