/*
 * Builds the Swing content of the about dialog and of the license-problem dialogs. It produces an
 * about panel with build, license, path and JVM details, plus support, acknowledgements, EULA and
 * log panels, and either a file-based or a detailed license error dialog. The constructor takes
 * the LicenseManager from the controller, branding contact details and the host id, and
 * precomputes the buy text that the support panel and the file-license message reuse. Every HTML
 * pane it creates reports link clicks to hyperlinkUpdate, which copies the machine id for https
 * links and opens any other link in a browser.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Paths;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.license.LicenseUser;
import com.miretra.util.license.LicenseManager;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.application.AppContext;
import com.miretra.widgets.application.AppInfo;
import com.miretra.widgets.application.BaseApplication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Builds the panels of the about dialog box
 */
public class AboutLicense extends ActionHandler
		implements ClipboardOwner, HyperlinkListener {

	/**
	 * Contact addresses and product URL from the active brand, fixed at construction; supportEmail
	 * appears in the support, log and license panels.
	 */
	public final String supportEmail;
	public final String infoEmail;
	public final String webAppUrl;

	/**
	 * Content types passed to createHtmlPane; the log uses plain text so its contents are not
	 * parsed as HTML.
	 */
	public final String plainContentType;
	public final String htmlContentType;

	final AppContext controller;
	final LicenseManager license;
	final ClientLanguagePack languagePack;
	/**
	 * Host id from the license manager; hyperlinkUpdate puts it on the clipboard when an https
	 * link is clicked.
	 */
	private final String machineId;
	/**
	 * Brand buy text followed by machineIdText, reused by createSupportPanel and
	 * showFileLicenseMessage.
	 */
	private final String fullBuyText;
	private final String machineIdText;

    static String eulaTitle = "End-User License Agreement";


	/**
	 * Placeholders: {0} support mail link, {1} fullBuyText, {2} either the info mail link or a web
	 * link to webAppUrl, chosen in createSupportPanel.
	 */
	private static final MessageFormat supportFormat = new MessageFormat(
			"<html><body><basefont face='Arial'>" + 
			"<h3>Try</h3>" +
			"<p>Please send support questions to {0} </p>" + 
			"<h3>Buy</h3>" + "<p>{1}</p>" + 
			"<h3>Other</h3>" + 
			"<p>For any other questions, queries, suggestions or even gripes, we look forward to hearing from you at {2}.</p>");

	/**
	 * Filled by createAcknowledgementsPanel; each {n} takes the n-th entry of its argument array,
	 * whatever its position in the list.
	 */
	private static final MessageFormat acknowledgementsFormat = new MessageFormat(
			"<html><body><basefont face='Arial'>" +
			"<p>This product includes software developed by</p> " +
			"<ul>" +
			"<li>the Apache Software Foundation ({4}), ({5})," +
			"<li>the ASM project ({1}), " +
			"<li>the java2html project ({3}), " +
			"<li>the JDOM project ({0}), " +
			"<li>the JFree project ({2}), " +
			"<li>JGoodies ({6}), "+
			"<li>Mibefen ({14}), " +
			"<li>Sun Microsystems Inc ({8}), " +
			"<li>University of Maryland ({10}), ({11})," +
			"<li>Werner Randelshofer ({7}), and " +
			"<li>yWorks GmbH ({9}). " +
			"</ul>" +
			"<p>By default, this product uses the quaqua Look&Feel ({4}) on Mac and Plastic Look&Feel ({5}) on Linux."+
			
			"<p><b>ASM</b><br>- 2000-2005 INRIA, France Telecom. All rights reserved" +
			"<p><b>Codec / FileUpload / HttpClient / IO Logging</b><br>- The Apache Software Foundation" +
			"<p><b>Java2Html</b><br>- Markus Gebhard, 2000-2004" +
			"<p><b>Flare</b><br>- MadCap Software Inc" +
			"<p><b>JDOM</b><br>- 2004 Jason Hunter, Brett McLaughlin. All Rights Reserved" +
			"<p><b>JFreeChart</b> is licenced under the terms of the GNU Lesser General Public Licence (LGPL). " + 
			 "A copy of the licence is available from http://www.jfree.org/lgpl.php." +
			"<p>Please note that JFreeChart is distributed WITHOUT ANY WARRANTY; " +
			 "without even the implied warranty of MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE. Please refer to the license for details." +
			
			"<p><b>JGoodies</b><br>- JGoodies Karsten Lentzsch"+
			"<p><b>Piccolo</b><br>- University of Maryland"+
			"<p><b>Quaqua</b><br>- Werner Randelshofer"+
			"<p><b>yFiles</b><br>- yWorks GmbH"+
			
			"<p><b>Icons</b><br>Some by Yusuke Kamiyamane ({12}), others thanks to Joe McCarthy ({13})." +
			
			"<p>");

	/**
	 * Placeholders: {0} red failure status, {1} license location, {2} fullBuyText, {3} support
	 * mail link.
	 */
	private static final MessageFormat activationFormat = new MessageFormat(
			"<html><body><basefont face='Arial'>" + "<b>{0}</b>" +
			"<p>If you have a valid license file, please copy it to <b>{1}</b>. Otherwise please contact support with your machine id for an activation license." +		
			"<p>{2}" +
			"<p>Any problems, please contact {3}.");
		

	/**
	 * The controller must hold a LicenseManager under the attribute "licenses", because its host
	 * id is read here; a null languagePack raises IllegalStateException.
	 */
	public AboutLicense(AppContext controller, ClientLanguagePack languagePack) {
		this.controller = controller;
		this.languagePack = languagePack;

		this.license = (LicenseManager) controller
				.getAttribute("licenses");

		if (languagePack == null) {
			throw new IllegalStateException();
		}

		plainContentType = "text/plain";
		htmlContentType = "text/html";
		
		supportEmail = Branding.getBrand().getEmailForSupport();
		infoEmail = Branding.getBrand().getEmailForInfo();
		webAppUrl = Branding.getBrand().getWebAppProductURL();

		machineId = license.getHostId();

		String buyText = Branding.getBrand().getBuyText(true);

		// The machine id and an https anchor go to the brand to build the machine-id text; because
		// the anchor uses https, clicking it copies the id instead of opening a browser.
		Object[] args = new Object[] { machineId, 
                "<a href='https://zzz/zzz'>here</a>" };
		machineIdText = Branding.getBrand().getMachineIDText(true,
				args);

		fullBuyText = buyText + machineIdText;
	}

	@Override
	public void perform(Action action) {
		// Deferred to the Swing event thread, where the dialog task builds its components.
		SwingUtilities.invokeLater(new AboutDialogTask(this));
	}

	/**
	 * Removes the border and sets Quaqua tabbed-pane client properties for zero insets and a white
	 * background, then returns the same component so it can be added inline.
	 */
	JComponent wrapTab(JComponent content) {
		content.setBorder(new EmptyBorder(0, 0, 0, 0));
		content.putClientProperty("Quaqua.TabbedPaneChild.contentInsets",
				new Insets(0, 0, 0, 0));
		content.putClientProperty("Quaqua.TabbedPaneChild.contentBackground",
				Color.white);
		return content;
	}

	public JComponent createAboutPanel() {

		if (license == null) {
			throw new IllegalStateException("No license space!?");
		}

		LicenseUser info = license.getLicenseUser();
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.WHITE);
		panel.setOpaque(true);

		// The logo fills the centre of the BorderLayout; the HTML details pane built below goes to
		// the south.
		JLabel logoLabel = new JLabel(controller.getIconProvider().getIcon(
				Branding.getBrand().getLogoPath()).getImageIcon(false));

		StringBuffer sb = new StringBuffer();
		AppInfo appInfo = controller.getInfo();
		sb.append("<html>");
		sb.append("<p>" + languagePack.formatAppName(Branding.getBrand()
				.getAppName()));
		if (languagePack.getEdition() != null) {
			sb.append(" (").append(languagePack.getEdition()).append(")");
		}

		sb.append("<br>");
		// The build line is the version's patch number, with any suffix appended directly and no
		// space between them.
		sb.append("Build " + appInfo.getVersion().getPatch());
		if (appInfo.getVersion().getSuffix() != null) {
			sb.append(appInfo.getVersion().getSuffix());
		}

		/* expiry */
		if (info != null && info.getExpiryDate() != null) {
			sb.append("<br>Expires: ").append(info.getExpiryDate().getTime());
		}

		/* licence */
		if (license.isRegistered()) {
			// Registered copies show name, email, company and license code, but only when a user
			// name is known.
			if (info != null && info.getUserName() != null) {
				sb.append("<br><br>Licensed to: ");
				sb.append(info.getUserName());
				sb.append("<br>Email: ");
				sb.append(info.getProperty("email"));
				sb.append("<br>Company: ");
				sb.append(info.getProperty("company"));
				sb.append("<br>License code: ");
				sb.append(info.getProperty("licensecode"));
			}
		} else {
			// Unregistered copies always show this line, with a dash when no name is known, plus
			// the publisher status when the language pack names a publisher.
			sb.append("<br><br>Licensed to: ");
			if (info != null && info.getUserName() != null) {
				sb.append(info.getUserName());
			} else {
				sb.append("-");
			}
			// Failures while working out the publisher status are ignored so the about panel still
			// opens.
			try {
				if (languagePack.getPublisher() != null) {
					String publisherStatus = getPublisherStatus();
					sb.append("<br>").append(publisherStatus);
				}
			} catch (Exception ex) {
			}
		}

		// An exception from reading the active license file path is likewise ignored.
		try {
			sb.append("<br><small>License file: ").append(license.getActiveLicenseFilePath())
					.append("</small>");
		} catch (Exception ex) {
		}

		/* other info */
		File logsPath = Paths.getOptionsPath(controller.getAppDir(), false,
				controller.getDialogs().getTitle(), Branding.getBrand()
						.getProjectVendor(), languagePack.getLanguageId());
		// The options file shown here is resolved under the options directory, and the log file
		// under the logs directory.
		File iniFile = new File(logsPath, controller.getIniFilename());
		sb.append("<br><small>Options file: ").append(iniFile.getAbsolutePath())
				.append("</small>");

		// The file name comes from the controller and sits under the branded logs directory for
		// this language.
		File logFile = new File(Paths.getLogsPath(controller.getAppDir(), false,
				controller.getDialogs().getTitle(), Branding.getBrand()
						.getProjectVendor(), languagePack.getLanguageId()),
				controller.getLogFilename());
		sb.append("<br><small>Log file: ").append(logFile.getAbsolutePath())
				.append("</small>");

		sb.append("<br><small>JRE home: ").append(System.getProperty("java.home"))
				.append("</small>"); 
		sb.append("<br><br>JRE version: ")
				.append(System.getProperty("java.version"));

		// Bytes become MB by truncating division, and then one is added: 536,870,912 bytes gives
		// 512 plus 1, shown as 513 MB. NumberFormat adds locale digit grouping.
		long maxMemory = (Runtime.getRuntime().maxMemory() / (1024l * 1024l)) + 1l;
		String maxMemoryString = NumberFormat.getInstance().format(maxMemory);
		sb.append("<br>Max memory allocation: ").append(maxMemoryString).append(" MB");
		sb.append("<br>JRE name: ").append(System.getProperty("java.vm.name"));


		// copyright
		sb.append("<br><br><small>" + Branding.getBrand()
				.getAboutBoxCopyright());

		// Built through createHtmlPane, so links reach hyperlinkUpdate; the empty border pads the
		// text by 20 on every side.
		JEditorPane infoPane = createHtmlPane(sb.toString(), htmlContentType);
		infoPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		panel.add(logoLabel, BorderLayout.CENTER);
		panel.add(infoPane, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Yields "Publisher: Yes" when the branded publisher feature is licensed without expiry,
	 * "Publisher: Yes (expires date)" when it has an expiry, or "Publisher: No" with the manager's
	 * license message in brackets.
	 */
	private String getPublisherStatus() {
		if (license == null) {
			throw new IllegalStateException("No license space!?");
		}

		String publisherFeature = Branding.getBrand()
				.getBrandedFeature("publisher");
		if (license.isLicensed(publisherFeature)) {
			boolean publisherExpires = license.hasExpiry(publisherFeature);
			if (!publisherExpires) {
				return "Publisher: Yes";
			} else {
				String expiryDate = license.getExpires("publisher");
				return "Publisher: Yes (expires " + expiryDate + ")";
			}
		} else {
			String publisherNo = license.getLicenseMessage("publisher");
			return "Publisher: No (" + publisherNo + ")";
		}
	}

	public JComponent createSupportPanel() {

		// With an empty info address, the Other section links to the web app URL; otherwise both
		// {0} and {2} are mailto links.
		if (infoEmail.equals("")) {
		final Object[] args2 = new Object[] { mailLink(supportEmail),
				fullBuyText, webLink(webAppUrl)};

		return new JScrollPane(createHtmlPane(supportFormat.format(args2),
				htmlContentType));
		} 
		
		else {
			final Object[] args2 = new Object[] { mailLink(supportEmail),
					fullBuyText, mailLink(infoEmail)};

			return new JScrollPane(createHtmlPane(supportFormat.format(args2),
					htmlContentType));
			}
			
	}

	public JComponent createAcknowledgementsPanel() {
		Object[] args = new Object[] { webLink("www.jdom.org"),
				webLink("asm.objectweb.org"), webLink("www.jfree.org"),
				webLink("www.java2html.de"), webLink("www.apache.org"), webLink("commons.apache.org"),
				webLink("www.jgoodies.com"), 
				webLink("www.randelshofer.ch"),
				webLink("www.sun.com"), webLink("www.yworks.com"),
				webLink("www.cs.umd.edu/hcil/jazz"),
				webLink("www.piccolo2d.org") , 
				webLink("p.yusukekamiyamane.com"), 
				webLink("www.jmccreative.com"),
				webLink("www.mibefen.com")};

		return new JScrollPane(createHtmlPane(acknowledgementsFormat
				.format(args), htmlContentType));
	}

	public JComponent createEulaPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JButton button = new JButton("Print " + eulaTitle);

		StringBuffer sb = new StringBuffer();
		try {
			// Read as UTF-8 from eula.txt in the user directory, one line at a time, with each
			// line ending in a newline.
			File eulaFile = new File(BaseApplication.getUserDir(), "eula.txt");

			BufferedReader r = new BufferedReader(new InputStreamReader(
					new FileInputStream(eulaFile), "UTF-8"));
			try {
				String line;
				while ((line = r.readLine()) != null) {
					sb.append(line).append("\n");
				}
				// The print button is wired only after the whole file has been read, so after any
				// failure it has no listener.
				button.addActionListener(new OpenLicenseFolderAction(this,eulaFile));
			} finally {
				if (r != null) {
					r.close();
				}
			}

		} catch (Exception ex) {
			// On failure the panel shows this message instead of the agreement, and the exception
			// message is logged as a warning.
			sb.append("Unable to load the EULA resource. Please report this error to support.");

			HeadwayLogger.warning(" " + ex.getMessage());
			System.err.println("[INFO] If working in development mode, you can ignore this error. EULA only available via installer.");
		}
		// set up panel
		JTextPane textPane = createTextPane(sb.toString());
		textPane.setFocusable(false);
		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setFocusable(false);
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(button, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Official message dialog for a bad license
	 */
	public void showLicenseDialog(LicenseManager license,
			String message, boolean enableSave) {
		
			// The brand chooses between the file-based message with copy instructions and the
			// manager's own error HTML.
			if (Branding.getBrand().isFileBasedLicense()) {
				showFileLicenseMessage(license, message, enableSave);
			} else {
				showLicenseDetailsDialog(license, message, enableSave);
			}
		
	}

	/**
	 * Official message dialog for a bad file based license
	 */
	public void showFileLicenseMessage(final LicenseManager license,
			String message, final boolean enableSave) {
		// message is passed to the license manager to obtain the displayed failure text, which is
		// then wrapped in a red font tag.
		String failStatus = license.getLicenseMessage(message);

		StringBuffer sb = new StringBuffer();
		sb.append("<font color=red>").append(failStatus).append("</font>");

		final Object[] args = new Object[] { sb, license.getLicenseLocation(), fullBuyText,
				mailLink(supportEmail)
		};

		JEditorPane content = createHtmlPane(activationFormat.format(args),
				htmlContentType);
		// A throwaway JDialog supplies the default dialog background so the HTML pane blends into
		// the dialog.
		content.setBackground(new JDialog().getContentPane().getBackground());

		// The same 400 by 300 size is set on both the pane and its scroll pane, which fixes the
		// dialog's preferred size.
		final Dimension size = new Dimension(400, 300);
		content.setPreferredSize(size);

		JScrollPane scrollPane = new JScrollPane(content);
		scrollPane.setPreferredSize(size);
		scrollPane.setBorder(null);
		new LicenseFileDialog(AboutLicense.this, scrollPane,	license, enableSave).setVisible(true);
	}
	/**
	 * Show text dialog for a bad license
	 */
	public void showLicenseDetailsDialog(final LicenseManager license,
			String message, final boolean enableSave) {
	
		// Unlike the file-based dialog, the whole HTML body comes from the manager's getErrorHtml.
		JEditorPane content = createHtmlPane(license.getErrorHtml(),	htmlContentType);
		content.setBackground(new JDialog().getContentPane().getBackground());

		final Dimension size = new Dimension(400, 300);
		content.setPreferredSize(size);

		JScrollPane scrollPane = new JScrollPane(content);
		scrollPane.setPreferredSize(size);
		scrollPane.setBorder(null);
		new LicenseTextDialog(AboutLicense.this, scrollPane,	license, enableSave).setVisible(true);
	}

	

	// === hyperlink listener interface
	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only activation, meaning a click, is handled; entered and exited events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// https links copy the machine id to the system clipboard with this instance as owner;
			// every other link, such as the http and mailto links built by webLink and mailLink,
			// opens through BrowserLauncher.
			if ("https".equals(e.getURL().getProtocol())) {
				StringSelection selection = new StringSelection(machineId);
				Clipboard systemClipboard = Toolkit.getDefaultToolkit()
						.getSystemClipboard();
				systemClipboard.setContents(selection, this);
			} else {
				BrowserLauncher.openUrl(null, e.getURL().toString());
			}
		}
	}

	// === clipboard owner interface
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	/**
	 * Builds a read-only pane showing what with content type what2. The type must be set before
	 * the text, because setting a content type installs a new document; the caret then goes to 0
	 * so scroll panes open at the top.
	 */
	private JEditorPane createHtmlPane(final String what,
			String what2) {
		JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		pane.setContentType(what2);
		pane.setText(what);
		pane.addHyperlinkListener(this);
		pane.moveCaretPosition(0);
		pane.select(0, 0);
		return pane;

	}

	/**
	 * Plain-text counterpart used for the EULA; it has no hyperlink listener.
	 */
	private JTextPane createTextPane(final String what) {
		JTextPane pane = new JTextPane();
		pane.setEditable(false);
		pane.setText(what);
		pane.moveCaretPosition(0);
		pane.select(0, 0);
		return pane;

	}

	private String webLink(String webSite) {
		return "<a href='http://" + webSite + "'>" + webSite + "</a>";
	}

	/**
	 * Produces a mailto anchor, which hyperlinkUpdate opens through the browser launcher.
	 */
	private String mailLink(String mailSite) {
		return "<a href='mailto:" + mailSite + "'>" + mailSite + "</a>";
	}

	/**
	 * The same builder is filled by createLogPane and handed to the CopyLogAction labelled Copy,
	 * so the action holds the text the pane shows.
	 */
	final JPanel createLogPanel() {
		StringBuilder builder = new StringBuilder();

		JEditorPane textPane = createLogPane(builder);
		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setFocusable(false);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollPane, BorderLayout.CENTER);

		JPanel flow = new JPanel(new FlowLayout());
		flow.setBackground(Color.WHITE);
		flow.add(new JButton(new CopyLogAction(this, "Copy", builder)));
		// The support address appears as a clickable mail link beside the Copy button.
		flow.add(createHtmlPane(mailLink(supportEmail), htmlContentType));
		panel.add(flow, BorderLayout.SOUTH);
		return panel;
	}

	private JEditorPane createLogPane(StringBuilder builder) {
		try {
			// Each language-pack error message is appended with no separator, and the builder so
			// far is logged after each one.
			for (Throwable throwable : languagePack.getErrors()) {
				builder.append(throwable.getMessage());
				HeadwayLogger.info(builder);
			}
		
			File logsPath = Paths.getLogsPath(controller.getAppDir(), false,
					controller.getDialogs().getTitle(), Branding.getBrand()
							.getProjectVendor(), languagePack.getLanguageId());

			// The name is the brand's INI prefix, a dot, the language id and .log; prefix app with
			// language en gives app.en.log.
			String brandToken = Branding.getBrand().getINIFilePrefix();
			String logFileName = brandToken + '.' + languagePack.getLanguageId() + ".log";

			builder.append(readFile(logsPath.getAbsolutePath() + File.separator + logFileName));

		} catch (Exception ex) {
			// Any failure, including a missing log file, appends the exception text instead, so
			// the pane always shows something.
			builder.append(ex.toString());
		}

		return createHtmlPane(builder.toString(), plainContentType);
	}

	/**
	 * Returns the file's lines, each followed by a newline, and also writes the whole content to
	 * the log at severe level.
	 */
	protected StringBuilder readFile(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(path));
		StringBuilder logFile = new StringBuilder();
		String logLine;
		while ((logLine = reader.readLine()) != null) {
			logFile.append(logLine).append("\n");
		}
		reader.close();
		HeadwayLogger.severe(logFile.toString());
		return logFile;
	}

}
