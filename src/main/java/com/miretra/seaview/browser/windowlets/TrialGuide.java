/*
 * Drives the evaluation and activation dialogs for the branded client feature. perform starts a
 * background check that builds a TrialGuideDialog on the Swing thread, and the panel factories
 * here fill that dialog with trial, expired, purchase, file-picker or code-entry screens wired to
 * shared button actions. contentComponent and the name, email and company fields are state that
 * TrialGuideDialog reads when it is hidden, to decide whether to copy a license file or register a
 * code. Links in the HTML panes either copy the machine id to the clipboard or open in the
 * browser.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.date.DateUtils;
import com.miretra.util.license.LicenseManager;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.application.AppContext;
import com.miretra.widgets.application.FilePicker;
import com.miretra.widgets.application.FilePickerFactory;
import com.miretra.widgets.application.FilePickerPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Also acts as clipboard owner for the copied machine id and as hyperlink listener for every HTML
 * pane it builds.
 */
public class TrialGuide extends ActionHandler implements ClipboardOwner, HyperlinkListener {

    final AppContext host;

    final ClientLanguagePack language;

    final LicenseManager license;

    /**
     * The actions are created once per guide and reused as new buttons on each panel, so they
     * always act on the guide's current dialog.
     */
    private final PurchaseAction purchaseAction = new PurchaseAction(this);

    private final ActivateAction activateAction = new ActivateAction(this);

    /**
     * Continue only hides the dialog; Exit ends the JVM with status 0 before anything else runs.
     */
    private final DialogButtonAction continueAction = new DialogButtonAction(this, "Continue", false);

    private final DialogButtonAction exitAction = new DialogButtonAction(this, "Exit", true);

    /**
     * Shares the Activate label with activateAction but, as the confirm button on the activation
     * screens, only hides the dialog so TrialGuideDialog processes the chosen file or entered
     * code.
     */
    private final DialogButtonAction activateButtonAction = new DialogButtonAction(this, "Activate", false);

    /**
     * Package-visible because TrialGuideDialog registers it as its cancel action; its clear flag
     * empties contentComponent before hiding.
     */
    final DialogButtonAction cancelAction = new DialogButtonAction(this, "Cancel", false, true);

    /**
     * Only its https scheme matters: hyperlinkUpdate treats any https link as a request to copy
     * the machine id.
     */
    private final String clipboardUrl = "https://www.copytoclipboardflag.com";

    /**
     * Host identifier from the license manager, shown on the expired and purchase screens and
     * placed on the clipboard.
     */
    private final String machineId;

    private final String resourcesUrl;

    private final String helpUrl;

    private final String emailUrl;

    final String storeUrl;

    /**
     * License status read once at construction; TrialGuideDialog compares it after installing a
     * license file to decide whether to hide.
     */
    final int status;

    /**
     * Set by createActivatePanel to the file picker or by createDetailsPanel to the license-code
     * field; its runtime type picks TrialGuideDialog's branch, and null picks neither.
     */
    JComponent contentComponent = null;

    /**
     * Filled only by createDetailsPanel; TrialGuideDialog reads them whenever contentComponent is
     * a text field.
     */
    JTextField firstNameField, lastNameField, emailField, companyField;

    /**
     * Created by ShowTrialGuideRunnable for each check.
     */
    TrialGuideDialog dialog;

    public TrialGuide(AppContext host, ClientLanguagePack language, LicenseManager license) {

        this.host = host;
        this.language = language;
        this.license = license;

        // Captured before the brand check, so it reflects the license when the guide is built, not
        // when the dialog later closes.
        this.status = license.getStatus(getFeatureName());

        // The brand must supply exactly four URLs, in order resources, help, store and email; a
        // null or differently sized array fails construction with a RuntimeException.
        if (Branding.getBrand().getTrialGuideResources() != null && Branding.getBrand().getTrialGuideResources().length == 4) {
            this.resourcesUrl = Branding.getBrand().getTrialGuideResources()[0];
            this.helpUrl = Branding.getBrand().getTrialGuideResources()[1];
            this.storeUrl = Branding.getBrand().getTrialGuideResources()[2];
            this.emailUrl = Branding.getBrand().getTrialGuideResources()[3];

            machineId = license.getHostId();
            // A null language pack is refused because the license dialogs and the license-folder
            // lookup use it later.
            if (language == null) throw new IllegalStateException();

        } else throw new RuntimeException("[INTERNAL ERROR] TrialGuideHandler expects brand to be fully compliant.");
    }

    @Override
    public void perform(Action action) {
        // Every action routed here starts a fresh check task, whatever action was passed.
        new TrialGuideCheckTask(this).start();
    }

    /**
     * Builds a read-only HTML pane with this guide as its link listener; the caret and selection
     * are reset to the start so the pane opens at the top with nothing highlighted.
     */
    private JEditorPane createHtmlPane(String html) {
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        pane.setContentType("text/html");
        pane.setEditorKit(new HTMLEditorKit());
        pane.setText(html);
        pane.addHyperlinkListener(this);
        pane.moveCaretPosition(0);
        pane.select(0, 0);

        return pane;
    }

    final JPanel createTrialPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        JEditorPane description = createHtmlPane(
                "<html>Click <b>Continue</b> to carry on with your evaluation, <b>Purchase</b> to go to our web store," +
                        " or <b>Activate</b> if you have already purchased and received your license key." +
                        "<br><br>If you need any help with your evaluation <a href=\"" + helpUrl + "\">just ask</a>! " +
                        "And don't forget the <a href=\"" + resourcesUrl + "\">resources</a> page for" +
                        " video tutorials, evaluator's guide, and more ...");
        description.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        description.setAlignmentY(JEditorPane.TOP_ALIGNMENT);
        description.setBackground(panel.getBackground());
        panel.add(description, BorderLayout.CENTER);

        // Days left run from now to the feature's expiry date; the label then picks the singular
        // only for 1, so 1 gives "1 day" while 0 or 5 give "0 days" or "5 days".
        int days = DateUtils.daysBetween(Calendar.getInstance(), license.getExpiryDate(getFeatureName()));
        JEditorPane remainingPane = createHtmlPane("<html>You have " + days + " " + (days == 1 ? "day" : "days") + " remaining.");
        remainingPane.setAlignmentY(JEditorPane.TOP_ALIGNMENT);
        remainingPane.setBackground(panel.getBackground());
        JPanel remainingPanel = new JPanel(new FlowLayout());
        remainingPanel.add(remainingPane);
        panel.add(remainingPanel, BorderLayout.NORTH);

        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(new JButton(purchaseAction));
        buttons.add(new JButton(activateAction));
        buttons.add(new JButton(continueAction));
        // Trial screen buttons are Purchase, Activate and Continue; Continue just hides the dialog
        // and the evaluation goes on.
        panel.add(buttons, BorderLayout.SOUTH);

        return panel;
    }

    final JPanel createExpiredPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        // The email link has MACHINE_ID_TO_REPLACE replaced by this host's id, and the closing
        // https link is handled by hyperlinkUpdate as a copy of that id.
        JEditorPane description = createHtmlPane(
                "<html>Your evaluation period has expired." +
                        " Thank you for trying <b>" + Branding.getBrand().getAppName() + "</b>." +
                        "<br><br>If you have already purchased and have received your license code" +
                        " by email, click <b>Activate</b>." +
                        "<br><br>If you have yet to purchase, we hope you have seen enough to <a href=\"" + storeUrl + "\">buy now</a>." +
                        " However, if you have not had enough time to decide, please drop us an <a href=\"" + emailUrl.replace("MACHINE_ID_TO_REPLACE", machineId) + "\">email</a> to request an extension." +
                        "<br><br>Your machine id is " + machineId + ", click <a href=\"https://zzz/zzz\">here</a> to copy to clipboard.");
        description.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        description.setAlignmentY(JEditorPane.TOP_ALIGNMENT);
        description.setBackground(panel.getBackground());
        panel.add(description, BorderLayout.NORTH);

        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(new JButton(purchaseAction));
        buttons.add(new JButton(activateAction));
        // Exit replaces Continue here, so the only ways forward from an expired evaluation are
        // purchase, activation or quitting.
        buttons.add(new JButton(exitAction));
        panel.add(buttons, BorderLayout.SOUTH);

        return panel;
    }

    final JPanel createPurchasePanel() {
        JPanel panel = new JPanel(new BorderLayout());

        // Code-based licenses need only the store link; file-based ones also show the machine id
        // the store asks for and a link that copies it.
        JEditorPane description = license.isCodeBased() ? createHtmlPane(
                "<html>Your browser should be taking you to <a href=\"" + storeUrl + "\">our store</a>." +
                        "<br><br>Once you receive your license code click <b>Activate</b> to continue." +
                        "<br><br>If you're not sure about anything <a href=\"" + helpUrl + "\">just ask</a>!")
                : createHtmlPane(
                "<html>Your browser should be taking you to <a href=\"" + storeUrl + "\">our store</a>." +
                        "<br><br>When prompted for your machine id please <b>paste</b> in the following: <b>" + machineId + "</b>." +
                        "<br><br><p align=\"left\">Click <a href=\"" + clipboardUrl + "\">here</a> to copy the \"machine id\" to the clipboard.</p>" +
                        "<br>If you're not sure about anything <a href=\"" + helpUrl + "\">just ask</a>!");
        description.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        description.setAlignmentY(JEditorPane.TOP_ALIGNMENT);
        description.setBackground(panel.getBackground());
        panel.add(description, BorderLayout.NORTH);

        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(new JButton(activateAction));
        // Without a valid license the second button exits the application; with one it just hides
        // the dialog.
        buttons.add(new JButton(!license.isValid(getFeatureName()) ? exitAction : continueAction));
        panel.add(buttons, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Builds the file-based activation screen; the license folder path is shown so the user knows
     * where the selected file will be copied.
     */
    final JPanel createActivatePanel() {
        JPanel panel = new JPanel(new BorderLayout());

        JPanel body = new JPanel(new BorderLayout());

        JEditorPane description = createHtmlPane(
                "<html>To activate, <b>select</b> the license file that you received by email" +
                        " and it will be copied to your license folder (which for" +
                        " your installation is <b>" + license.getLicenseLocation() + "</b>).");
        description.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        description.setAlignmentY(JEditorPane.TOP_ALIGNMENT);
        description.setBackground(panel.getBackground());
        body.add(description, BorderLayout.NORTH);

        // Opening mode, files only, filtered by the brand's license suffix; no file is
        // preselected, so hiding without choosing one takes TrialGuideDialog's no-file branch.
        FilePicker picker = FilePickerFactory.getInstance().createPicker();
        picker.setFileSelectionMode(JFileChooser.FILES_ONLY);
        picker.setSelectedFile(null);
        picker.addExtensionFilter(Branding.getBrand().getLicenseFileSuffix(),
                "License files (*" + Branding.getBrand().getLicenseFileSuffix() + ")");
        picker.setSaveMode(false);
        // Storing the picker panel here is what makes hiding the dialog copy the chosen file into
        // the license folder.
        this.contentComponent = new FilePickerPanel(picker);
        contentComponent.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        body.add(contentComponent, BorderLayout.CENTER);
        panel.add(body, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(new JButton(activateButtonAction));
        panel.add(buttons, BorderLayout.SOUTH);

        return panel;
    }

    final JPanel createDetailsPanel() {

        JPanel panel = new JPanel(new BorderLayout());

        JPanel body = new JPanel(new BorderLayout());

        JEditorPane description = createHtmlPane(
                "<html>To activate, <b>enter</b> your details:");
        description.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        description.setAlignmentY(JEditorPane.TOP_ALIGNMENT);
        description.setBackground(panel.getBackground());
        body.add(description, BorderLayout.NORTH);

        // Labels match the five fields below by index, and both column grids take their row count
        // from this array's length.
        String[] fieldLabels = new String[]{"License code:", "First name:", "Last name:", "Email:", "Company:"};

        JPanel fieldsPanel = new JPanel(new GridLayout(1, 2));
        JPanel labelsPanel = new JPanel(new GridLayout(fieldLabels.length, 1));
        JPanel fieldsRightPanel = new JPanel(new GridLayout(fieldLabels.length, 1));

        JEditorPane lc = createHtmlPane(fieldLabels[0]);
        lc.setBackground(panel.getBackground());
        labelsPanel.add(lc);
        // The license-code field is kept as contentComponent rather than a named field, which is
        // how TrialGuideDialog recognises the code-entry screen; every field is prefilled from
        // stored license properties.
        contentComponent = new JTextField(25);
        ((JTextField) contentComponent).setText(license.getLicenseProperty("licensecode"));
        fieldsRightPanel.add(contentComponent);

        lc = createHtmlPane(fieldLabels[1]);
        lc.setBackground(panel.getBackground());
        labelsPanel.add(lc);
        firstNameField = new JTextField(25);
        firstNameField.setText(license.getLicenseProperty("firstname"));
        fieldsRightPanel.add(firstNameField);

        lc = createHtmlPane(fieldLabels[2]);
        lc.setBackground(panel.getBackground());
        labelsPanel.add(lc);
        lastNameField = new JTextField(25);
        lastNameField.setText(license.getLicenseProperty("lastname"));
        fieldsRightPanel.add(lastNameField);

        lc = createHtmlPane(fieldLabels[3]);
        lc.setBackground(panel.getBackground());
        labelsPanel.add(lc);
        emailField = new JTextField(25);
        emailField.setText(license.getLicenseProperty("email"));
        fieldsRightPanel.add(emailField);

        lc = createHtmlPane(fieldLabels[4]);
        lc.setBackground(panel.getBackground());
        labelsPanel.add(lc);
        companyField = new JTextField(25);
        companyField.setText(license.getLicenseProperty("company"));
        fieldsRightPanel.add(companyField);

        fieldsPanel.add(labelsPanel);
        fieldsPanel.add(fieldsRightPanel);
        // The wide right inset keeps the text fields narrower than the dialog.
        fieldsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 100));
        body.add(fieldsPanel, BorderLayout.CENTER);

        panel.add(body, BorderLayout.NORTH);

        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(new JButton(activateButtonAction));
        // With no valid license the escape route is Exit; with one it is Cancel, which clears
        // contentComponent and closes without registering.
        buttons.add(new JButton(!license.isValid(getFeatureName()) ? exitAction : cancelAction));
        panel.add(buttons, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Branded name of the client feature, the key passed to the license status checks in this
     * package.
     */
    final String getFeatureName() {
        return Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature());
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks act; link enter and exit events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

            // https links are the copy-to-clipboard markers, everything else is opened in the browser
            if ("https".equals(e.getURL().getProtocol())) {

                // Copies the machine id rather than the link target, with this guide registered as
                // the clipboard owner.
                StringSelection stringSelection = new StringSelection(machineId);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, this);
            } else
                BrowserLauncher.openUrl(null, e.getDescription().toString());
        }
    }

    /**
     * Losing clipboard ownership needs no action.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
