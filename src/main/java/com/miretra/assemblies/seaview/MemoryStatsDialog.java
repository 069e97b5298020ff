/*
 * Non-modal dialog that tracks heap use as a table of snapshots, one row each. It builds a column
 * model with the label, used megabytes, the change from the baseline and from the previous row,
 * and two instance counts. It also adds a toolbar for interim and profiler snapshots and a label
 * giving the maximum heap. MemorySnapshot reads the runtime, model and table from here and pushes
 * itself onto the shared stack. One snapshot is taken at the end of construction and two more
 * around each project close.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ProjectCloseListener;
import com.miretra.widgets.action.ActionFactory;
import com.miretra.widgets.actions.ActionHandler;

import java.awt.BorderLayout;
import java.text.NumberFormat;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class MemoryStatsDialog extends JDialog implements ProjectCloseListener {

  final com.miretra.widgets.table.ColumnTable table;

  final com.miretra.widgets.table.ColumnTableModel model;

  /**
   * Oldest snapshot at index 0 and newest on top; every snapshot adds itself here, and the stack
   * is handed to the model as its row list.
   */
  final Stack snapshots = new Stack();

  final Runtime runtime;

  public MemoryStatsDialog(BrowserController bc) {

    // Owned by the application frame, non-modal, and disposed rather than hidden when closed.
    super(bc.getApplication().getFrame(), "Memory Stats", false);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    // build table model
    model = new com.miretra.widgets.table.ColumnTableModel(false);
    model.addColumnSpec(new EventColumn(this));
    model.addColumnSpec(new MemoryMbColumn(this));
    model.addColumnSpec(new BaselineColumn(this));
    model.addColumnSpec(new PreviousColumn(this));
    // Each count column holds a counter whose count is copied into every new snapshot.
    model.addColumnSpec(new ObjectCountColumn(this, "#HiNode", CodeNode.instanceCounter));
    model.addColumnSpec(new ObjectCountColumn(
        this,
        "#Node",
        com.miretra.foundation.graph.GraphNode.instanceCounter));

    // build ui
    table = new com.miretra.widgets.table.ColumnTable(false);
    table.setModel(model);

    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    toolbar.add(createToolButton("Take interim snapshot", new InterimSnapshotAction(
        this)));
    toolbar.addSeparator();
    toolbar.add(createToolButton("Save memory snapshot...",
        new SaveSnapshotAction(this)));

    // Integer division in megabytes drops any remainder, so 1610612736 bytes reads as 1536,
    // formatted for the default locale.
    String txt = NumberFormat.getInstance().format(Runtime.getRuntime().maxMemory() / (1024 * 1024));
    String info =  "Info: Maximum available memory is approx " + txt + " MB";
    
    JLabel infoLabel = new JLabel(info);
    infoLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolbar, BorderLayout.NORTH);
    getContentPane().add(table.getScrollPane(), BorderLayout.CENTER);
    getContentPane().add(infoLabel, BorderLayout.SOUTH);

    setBounds(200, 200, 600, 400);

    // store ref to runtime
    runtime = Runtime.getRuntime();

    // take baseline snapshot
    new MemorySnapshot(this, "Baseline");

    // listen to project state
    bc.addProjectCloseListener(this);
  }

  /**
   * Wraps the handler in an action created with the given text, so pressing the button runs the
   * handler's perform.
   */
  private JButton createToolButton(String txt, ActionHandler action) {
    com.miretra.widgets.action.HandledAction item = new ActionFactory().createAction(txt);
    item.setHandler(action);
    return new JButton(item);
  }

  // ===========================================================

  @Override
  public void projectClosing(ProjectContext pc) {
    // Paired with projectCloseFinished, this records heap use before and after a project is
    // closed.
    new MemorySnapshot(this, "About to close project (" + pc.getName() + ")");
  }

  @Override
  public void projectCloseFinished() {
    new MemorySnapshot(this, "Finished closing project");
  }

}
