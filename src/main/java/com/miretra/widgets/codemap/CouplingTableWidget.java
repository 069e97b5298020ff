/*
 * Shows the tangle, "Nd" and violation issues of a build result in a single-selection table, with
 * a message line above it, and serves as the base for widgets that pick other issues and columns.
 * The constructor builds the model, calls the overridable addColumns, wires the mouse and
 * selection handlers, and then sets an initial message. setData is the update path: it stores the
 * result, replaces the rows with the output of filterIssues, rewrites the message from the
 * counters filterIssues just set, and then revalidates and repaints. Subclasses override
 * addColumns, filterIssues and updateStyledText together because all three share worseCount,
 * newCount, totalCount and lastTotalCount.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.DataTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * This panel holds a table of the tangles and violations of a build result,
 * with a message line above it. Subclasses choose other issues and columns.
 */
public class CouplingTableWidget extends JPanel {
  
  /**
   * These constants are keys into iconHashMap; the column classes look up their icons with them.
   */
  public static final String REFRESH_IMAGE = "REFRESH_IMAGE";

  public static final String CLASS_IMAGE = "CLASS_IMAGE";
  public static final String METHOD_IMAGE = "METHOD_IMAGE";
  public static final String FIELD_IMAGE = "FIELD_IMAGE";
  public static final String PACKAGE_IMAGE = "PACKAGE_IMAGE";
  public static final String JAR_IMAGE = "JAR_IMAGE";
  public static final String DIRECTORY_IMAGE = "DIRECTORY_IMAGE";
  public static final String BUNDLE_IMAGE = "BUNDLE_IMAGE";


  public static final String XSBETTER_IMAGE = "XSBETTER_IMAGE";
  public static final String XSCHANGE_IMAGE = "XSCHANGE_IMAGE";
  public static final String XSCLEARED_IMAGE = "XSCLEARED_IMAGE";
  public static final String XSNEW_IMAGE = "XSNEW_IMAGE";
  public static final String XSUNCHANGED_IMAGE = "XSUNCHANGED_IMAGE";
  public static final String XSWORSE_IMAGE = "XSWORSE_IMAGE";
  
  public static final String APP_IMAGE = "APP_IMAGE";
  
  protected final JPanel tablePanel;
  
  protected final JLabel message;
  
  protected final DataTableModel tablemodel;

  final DataTable table;

  /**
   * Stays null until setData runs. Columns read it to decide whether an issue without a delta
   * counts as new.
   */
  protected BuildResult currentBuildResult = null;

  /**
   * Supplied by the caller and shared with the columns. A key with no entry yields null from get,
   * so the label gets no icon.
   */
  protected final HashMap<String,Icon> iconHashMap;
  
  final CodemapTableListener listener;
  
  public CouplingTableWidget(JButton fetchButton, HashMap<String,Icon> iconHashMap, CodemapTableListener l) {
    
    super(new GridLayout(1, 0));

    tablemodel = new DataTableModel(true);
    
    this.iconHashMap = iconHashMap;
    this.listener = l;

    // Runs inside the constructor, before any subclass constructor body. Overrides may only use
    // state assigned above it, such as tablemodel and iconHashMap.
    addColumns();
    
    this.table = new DataTable(true);
    table.setModel(tablemodel);

    table.addMouseListener(new TableMouseHandler(this));

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    table.getSelectionModel().addListSelectionListener(new TableSelectionHandler(this));

    tablePanel = new JPanel(new BorderLayout());

    JScrollPane pane = new JScrollPane(table);
    tablePanel.add(pane, BorderLayout.CENTER);

    this.add(tablePanel);

    JPanel messagePanel = new JPanel(new BorderLayout());

    message = new JLabel("");

    message.setForeground(Color.decode("#FF4070"));

    messagePanel.add(message, BorderLayout.WEST);

    JButton fetchTangles = new JButton("Fetch tangles");
    fetchTangles.setToolTipText("Find feedback dependencies in unspecified packages");
    fetchTangles.addActionListener(new FetchTanglesListener(this, l));
    

    tablePanel.add(messagePanel, BorderLayout.NORTH);

    // match the scroll pane background to the table

    pane.getViewport().setBackground(table.getBackground());

    setBackground(table.getBackground());
    
    // Fills the message once, so the label is not blank before the first setData; which branch
    // runs depends on what this result returns from getError.
    updateStyledText(new BuildResult(-1, "Initializing ..."));
  }
  
  protected void addColumns() {
    tablemodel.addColumn(new IssueColumn(this));
    tablemodel.addColumn(new ItemNameColumn(this, "Parent"));
    tablemodel.setSortColumn(true,0);  
  }
  
  

  public BuildResult getCurrentBuildResult() {
    return currentBuildResult;
  }

  public void setData(BuildResult buildResult) {
    
    this.currentBuildResult = buildResult;

    // Filtering must come before updateStyledText, because the message is built from the totals
    // that filterIssues computes.
    tablemodel.setRows(filterIssues(buildResult));
    
    updateStyledText(buildResult);

    revalidate();

    repaint();
  }
  
  protected void updateStyledText(BuildResult buildResult) {
    
    if (buildResult != null && buildResult.getError() != null) {
      message.setText(buildResult.getError());
    } else {
      
      // For example, a last total of 5 and a new total of 8 give "Total violations: 8 (+3)". No
      // change is shown for a null result or a first run.
      String text = "Total violations: " + totalCount;
      
      if(buildResult != null)
        if(!buildResult.isFirstRun()) {
        
          if(totalCount > lastTotalCount) {
            text += " (+" + (totalCount - lastTotalCount) +")";
          } else if (totalCount < lastTotalCount) {
            text += " (-" + (lastTotalCount - totalCount) +")";
          }
          
        }
      
      message.setText(text);
    
    }
    
  }
  
  /**
   * All four counters are rewritten by every filterIssues call; lastTotalCount holds the total
   * from the call before.
   */
  protected int worseCount = 0;
  protected int newCount = 0;
  protected int lastTotalCount = 0;
  protected int totalCount ;
  
  protected ArrayList<BuildIssue> filterIssues(BuildResult buildResult) {
    
    worseCount = 0;
    newCount = 0;
    
    // The old total is kept for the delta, then the new one is rebuilt from zero.
    lastTotalCount = totalCount;
    totalCount = 0;
    
    ArrayList<BuildIssue> finalIssues = new ArrayList(); 
    
    if (buildResult != null)
    for (BuildIssue issue : buildResult.getIssues()) {
    
      // Only these three issue types are kept; every other issue is left out of the rows and the
      // totals.
      if (!issue.getIssueType().equals("Tangle") && !issue.getIssueType().equals("Nd") && !issue.getIssueType().equals("Violation"))
        continue;
          
      finalIssues.add(issue);
      
      if (issue.getMeasureDelta() == null) {
        
        if (!buildResult.isFirstRun())
          newCount++;
        
      } else if (issue.getMeasureDelta().intValue() > 0)
        worseCount++;
      
      // The total sums the issues' measures, not the number of issues; measures of 2 and 3 give 5.
      totalCount += issue.getMeasure();
    }
    
    return finalIssues;
  }

}
