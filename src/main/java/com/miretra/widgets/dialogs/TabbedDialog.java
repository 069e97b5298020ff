package com.miretra.widgets.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import com.miretra.widgets.WidgetUtils;

/**
 * Dialogue consisting of a number of tabs which can contain anything. The OK button is activated in the dialogue by a call
 * on {@link #updateOkState()} when any page in the dialogue changes.
 */
public class TabbedDialog extends BaseDialog {

  protected final JTabbedPane tabs;

  final boolean linear;
  private final SubmitAction submitAction;
  private final CancelAction cancelAction;
  private final JButton okButton;
  private final JButton cancelButton;

  /**
   * @param pages The pages with which to populate the dialogue
   * @param linear If true then only the selected page's feedback decides whether the ok button is enabled, and a complete
   *   selected page confirms the dialogue. If false then the ok button is only enabled while every page returns a null
   *   feedback message.
   */
  public TabbedDialog(Component ownerComp, List<TabPage> pages, boolean linear) {
    super(ownerComp);
    this.linear = linear;
    this.submitAction = new SubmitAction(this);
    this.cancelAction = new CancelAction(this);

    tabs = new JTabbedPane();
    tabs.setPreferredSize(new Dimension(550, 400));
    tabs.setFocusable(false);

    for (int i = 0; i < pages.size(); i++) {
      // For each page, wrap it in a PageTab (which allows us to get from
      // tab component back to wizard page) and add to tabbed pane.
      TabPage page = pages.get(i);
      page.owner = this;
      tabs.addTab(page.getTitle(), page.getIcon(), new PageTab(this, page), null);
    }

    tabs.addChangeListener(new TabChangeListener(this));

    // Create navigation buttons.
    okButton = new JButton(this.submitAction);
    cancelButton = new JButton(this.cancelAction);
    cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);
    okButton.setPreferredSize(cancelButton.getPreferredSize());

    // Place buttons within a panel.
    JPanel buttonBar = new JPanel(new FlowLayout());
    buttonBar.add(okButton);
    buttonBar.add(cancelButton);

    getRootPane().registerKeyboardAction(this.submitAction,
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    contentPanel.add(tabs, BorderLayout.CENTER);
    contentPanel.add(buttonBar, BorderLayout.SOUTH);
    setContentPane(contentPanel);
    pack();
    WidgetUtils.initWindow(this);
    WidgetUtils.initDialog(this);
    getButtonManager().register(cancelButton);    
    updateOkState();

    // ask each page to allow us to listen to data changes
    for(int i=0;i<getPageCount();i++)
      getPage(i).addPageListener(this);
    
    WidgetUtils.registerCancelAction(this, cancelAction);
  }

  /**
   * @return The currently visible page.
   */
  public TabPage getSelectedPage() {
    return ((PageTab)tabs.getSelectedComponent()).page;
  }

  /**
   * @return The number of pages in the dialogue.
   */
  public final int getPageCount() {
    return tabs.getTabCount();
  }

  /**
   * @param i The zero-based page index. Not robust against
   * invalid values of i!
   * @return The page corresponding to index i.
   */
  public final TabPage getPage(int i) {
    return ((PageTab)tabs.getComponentAt(i)).page;
  }

  @Override
  public void setData(Object data) {

    this.data = data;
    setConfirmed(false);
    
    for (int i=0; i < getPageCount(); i++) {
      getPage(i).setData(data);
    }

    // always ask the currently selected tab to load it's data
    getSelectedPage().loadData();

    updateOkState();

    setVisible(true);

  }


  /**
   * Selects a page.
   *
   * @param pageIndex   the index of the page to select
   */
  public void selectPage(int pageIndex) {
    tabs.setSelectedIndex(pageIndex);
  }

  protected void reset(boolean isok) {
    data = null;
    setConfirmed(isok);
    setVisible(false);
  }

  /**
   * In a linear dialogue, treats a complete selected page the same as clicking ok.
   */
  @Override
  public void confirmIfComplete() {
    if (linear && getSelectedPage().isComplete()) {
      submitAction.actionPerformed(null);
    }
  }


  @Override
  public void onPageAdded(TabPage page) {
    updateOkState();
  }

  /**
   * Enables or disables the ok button from the feedback of the pages.
   */
  protected void updateOkState() {

    // if the dialog isn't linear, then all the pages need to pass
    // otherwise we just want the feedback from the currently selected page
    // to tell us whether we are valid or not.
    String feedback = null;

    if (linear) {
      feedback = getSelectedPage().getFeedback();
    } else {
      // for loop to get feedback from all panels
      for (int i = 0; i < getPageCount() && feedback == null; i++) {
        feedback = getPage(i).getFeedback();
      }
    }

    okButton.setEnabled(feedback == null);
  }

  protected void onTabChanged() {
    getSelectedPage().loadData();
    updateOkState();
  }

  /**
   * Revalidate dialog when data changes
   */
  @Override
  public final void onPageChanged(TabPage page) {
    updateOkState();
  }

}
