/*
 * Shows modal message and confirmation dialogs with a shared title and parent component. Info,
 * warning, error and fatal variants all go through presentDialog, which builds the text, shows it
 * in a read-only text area, then logs any cause and, for fatal errors, exits the process. The
 * confirmation helpers return JOptionPane codes or a boolean, and two variants add a checkbox so
 * the user can suppress future prompts.
 */
package com.miretra.widgets.application;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.Options;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.TextArea;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DialogHelper {

  private String title = null;
  
  private Component parent = null;

  public DialogHelper() {
  }

  public DialogHelper(String title, Component parent) {
    setTitle(title);
    setParent(parent);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setParent(Component parent) {
    this.parent = parent;
  }

  public void showInfo(String message) {
    presentDialog(message, null, false, JOptionPane.INFORMATION_MESSAGE);
  }

  public void showWarning(String message) {
    presentDialog(message, null, false, JOptionPane.WARNING_MESSAGE);
  }

  public void showErrorMessage(String message) {
    showErrorWithCause(message, null);
  }

  public void showErrorWithCause(String message, Throwable error) {
    showDialog(message, error, false);
  }

  public void showFatalMessage(String message) {
    showFatalError(message, null);
  }

  public void showFatalError(String message, Throwable error) {
    showDialog(message, error, true);
  }

  private void showDialog(String message, Throwable error, boolean terminate) {
    presentDialog(message, error, terminate, JOptionPane.ERROR_MESSAGE);
  }

  private void presentDialog(String message, Throwable error,
      boolean terminate, int type) {
    // Text is the message, then a blank line and the cause's message (or its toString when the
    // message is null), then the termination notice; e.g. "Save failed" with an exception whose
    // message is "disk full" becomes "Save failed\n\ndisk full".
    StringBuffer sb = new StringBuffer(message);

    if (error != null) {
      sb.append("\n\n");
      if (error.getMessage() != null) {
        sb.append(error.getMessage());
      } else {
        sb.append(error.toString());
      }
    }

    if (terminate) {
      sb.append("\n\nThe application will be terminated");
    }

    // A 15-row by 60-column text area lets long messages and causes scroll instead of stretching
    // the dialog.
    TextArea ta = new TextArea(15, 60);
    ta.setEditable(false);
    ta.setText(sb.toString());

    JOptionPane.showMessageDialog(parent, ta, title, type);

    // Logging and exit happen only after the user closes the dialog, since showMessageDialog
    // blocks until then.
    if (error != null) {
      HeadwayLogger.logStackTrace(error);
    }

    if (terminate) {
      System.exit(1);
    }
  }

  /**
   * True only for Yes; No or closing the dialog give false.
   */
  public boolean confirmYesNo(String prompt) {
    return JOptionPane.showConfirmDialog(parent, prompt, title,
        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
  }

  public int askYesNo(String prompt) {
    return JOptionPane.showConfirmDialog(parent, prompt, title,
        JOptionPane.YES_NO_OPTION);
  }

  public int askYesNoCancel(String prompt) {
    return showYesNoCancel(prompt, title);
  }

  public int showYesNoCancel(String prompt, String dialogTitle) {
    return JOptionPane.showConfirmDialog(parent, prompt, dialogTitle,
        JOptionPane.YES_NO_CANCEL_OPTION);
  }

  public int showWithDontAskAgain(String prompt) {
    JCheckBox chBox = new JCheckBox("Don't ask me this again");
    chBox.setBorder(BorderFactory.createEmptyBorder(30, 0, 30, 0));

    JPanel dialogPane = new JPanel(new BorderLayout());
    dialogPane.add(new JLabel(prompt));
    dialogPane.add(chBox, BorderLayout.SOUTH);

    int response = JOptionPane.showConfirmDialog(null, dialogPane, title,
        JOptionPane.YES_NO_OPTION);

    // 1 = yes, 2 = no, 0x40 flags "don't ask again"
    int decision = (response == JOptionPane.YES_OPTION) ? 1
        : 2;

    // Any answer but Yes, including closing the dialog, counts as 2; e.g. No with the box ticked
    // returns 2 | 0x40 = 66.
    if (chBox.isSelected()) {
      decision |= 0x40;
    }

    return decision;
  }

  public void showDontShowAgain(String prompt, Options options, String id) {
    Options dontAskSection = options.getSection("dont-ask-me-this-again");

    // Nothing is shown once the id is stored as true in the "dont-ask-me-this-again" section, so
    // each id is suppressed on its own and persists with the given options.
    if (!dontAskSection.getBoolean(id, false)) {
      JCheckBox chBox = new JCheckBox("Don't tell me this again");
      chBox.setBorder(BorderFactory.createEmptyBorder(30, 0, 30, 0));

      JPanel dialogPane = new JPanel(new BorderLayout());
      dialogPane.add(new JLabel(prompt));
      dialogPane.add(chBox, BorderLayout.SOUTH);

      JOptionPane.showMessageDialog(parent, dialogPane, title,
          JOptionPane.INFORMATION_MESSAGE);

      if (chBox.isSelected()) {
        dontAskSection.putBoolean(id, true);
      }
    }
  }
}
