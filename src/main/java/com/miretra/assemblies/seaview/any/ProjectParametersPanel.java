/*
 * Tab page where the user fills in the parameters of a flavor's RunnerSpec in an editable property
 * table. loadSettings fills the rows from AnyProjectSettings and, when values are remembered, from
 * preferences; saveSettings validates and writes them back the same two ways. The reset and copy
 * buttons and the help-label mouse listeners work through the package-visible fields here, and
 * each property change reruns updateStatus.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.Flavor;
import com.miretra.runner.RunnerParam;
import com.miretra.runner.RunnerSpec;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.Preferences;
import com.miretra.widgets.actions.ToolButton;
import com.miretra.widgets.dialogs.TabPage;
import com.miretra.widgets.property.BooleanProperty;
import com.miretra.widgets.properties.Property;
import com.miretra.widgets.properties.PropertyListener;
import com.miretra.widgets.properties.PropertyTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ProjectParametersPanel extends TabPage
  implements PropertyListener, ListSelectionListener {

  /**
   * Read by CopyCommandLineAction to build the command line and by getDescription for the flavor
   * name.
   */
  final RunnerSpec projectSpec;
  private final PropertyTable parameterTable;
  /**
   * Shared with ClearValuesAction; row i belongs to projectSpec parameter i.
   */
  final ParameterTableModel parameterModel;
  private final CopyCommandLineAction copyAction;
  private final ClearValuesAction resetAction;
  private final boolean rememberValues;
  
  /**
   * Written by HelpTextMotionListener and HelpTextMouseListener; this starting text is also what
   * leaving the table restores.
   */
  final JLabel helpLabel = new JLabel("Mouseover the parameter to see the help", JLabel.LEFT); 
  
  public ProjectParametersPanel(RunnerSpec projectSpec, boolean rememberValues) {
    this.projectSpec = projectSpec;
    this.rememberValues = rememberValues;

    parameterModel = new ParameterTableModel(projectSpec, rememberValues);
    
    parameterTable = new PropertyTable();
    parameterTable.setEditable(true);
    parameterTable.setModel(parameterModel);
    parameterTable.setEditable(true);
    
    JScrollPane scrollpane = new JScrollPane(parameterTable);
    scrollpane.getViewport().setBackground(Color.white);

    this.copyAction = new CopyCommandLineAction(this);
    
    ToolButton copybutton = new ToolButton(copyAction);
    copybutton.setToolTipText("Copies the composed command line to the clipboard");
    // Registering the buttons with the shared ToolTipManager lets their tooltip texts appear on
    // hover.
    ToolTipManager.sharedInstance().registerComponent(copybutton);
    
	this.resetAction = new ClearValuesAction(this);
	ToolButton resetbutton = new ToolButton(resetAction);
	resetbutton.setToolTipText("Resets parameter value fields");
	ToolTipManager.sharedInstance().registerComponent(resetbutton);
    
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(resetbutton);
    buttonPanel.add(copybutton);
    
    Box form = Box.createVerticalBox();
    addRow(form, new Object[] {scrollpane}, 10);
    addRow(form, new Object[] {buttonPanel}, 10);

    parameterTable.addMouseMotionListener(new HelpTextMotionListener(this));
    parameterTable.addMouseListener(new HelpTextMouseListener(this));

    this.setLayout(new BorderLayout());
    this.add(form, BorderLayout.CENTER);
    this.add(helpLabel, BorderLayout.PAGE_END);
    
    parameterTable.getSelectionModel().addListSelectionListener(this);
    // Property edits come back through onValueChanged, which refreshes the page status.
    parameterModel.addListener(this);
    
    // Computes the page status once before any edit arrives.
    this.updateStatus();
  }

  @Override
  public String getTitle() {
    return "Project Parameters";
  }

  @Override
  public String getDescription() {
    return "Specify the parameters required to load your <b>"
      + projectSpec.owner().getName() + "</b> project below."
      + "<br><br>Simply (double) click the appropriate parameter value to set it. "
      + "To get more information about the meaning of a particular parameter, "
      + "mouse over the relevant cell to get a tooltip.";
  }

  @Override
  public void loadSettings(Object arg) {
    AnyProjectSettings pset = (AnyProjectSettings)arg;
    Preferences prefs = getPreferences();

    for (int i = 0; i < parameterModel.propertyCount(); i++) {
      Property property = parameterModel.getProperty(i);
      RunnerParam param = parameterModel.parameterAt(i);
      
      // A value stored in the settings replaces the row's default; rows without one keep what they
      // have.
      String val = pset.getProperty(param.key());

      if (val != null) {
        if (property instanceof BooleanProperty) {
          // Boolean rows parse the text with new Boolean(String), which is true only for "true" in
          // any letter case, so "yes" gives false.
          property.setValueAndMark(new Boolean(val));
        } else {
          property.setValueAndMark(val);
        }
      }
      
      // Preferences are applied after the settings, so a remembered value replaces one just loaded
      // from pset.
      if (rememberValues) {
	      if (prefs != null) {
	        if (property instanceof BooleanProperty) {
	          Flavor flavor = projectSpec.owner();
	          // Keys have the form last-<flavor name>.<param key>, for example last-alpha.out.
	          // With preferences present, boolean rows are set here in every case, to false when
	          // nothing was stored.
	          property.setValueAndMark(new Boolean(prefs.getBoolean("last-" + flavor.getName() + "." + param.key(), false)));
	        } else {
	          Flavor flavor = projectSpec.owner();
	          val = prefs.getString("last-" + flavor.getName() + "." + param.key());
	          // String rows change only when a value was stored under the key.
	          if (val != null) {
	            property.setValueAndMark(val);
	          }
	        }
	      }
      }
    }
  }

  @Override
  public String validatePage() {
    // Returns the message for the first failing row in table order, or null when every row passes;
    // the copy action is disabled for a missing required value and enabled when all rows pass.
    for (int i = 0; i < parameterModel.propertyCount(); i++) {
      Property property = parameterModel.getProperty(i);
      RunnerParam param = parameterModel.parameterAt(i);
      
      if (param.isRequired() && property.getValue() == null) {
    	this.copyAction.setEnabled(false);
        return "Please specify a value for '" + param.label() + "'";
      } else if (!property.hasValue()) {
        return "Invalid value entered for '" + param.label() + "'";
      }
    }
    this.copyAction.setEnabled(true);
    return null;
  }

  @Override
  public boolean saveSettings(Object arg) {
    // Ends an open cell edit so the value being typed is committed before validation reads it.
    if (parameterTable.isEditing()) {
      parameterTable.getCellEditor().stopCellEditing();
    }

    // Nothing is written to pset or preferences when any row fails validation.
    if (this.validatePage() != null) {
      return false;
    }
    
    AnyProjectSettings pset = (AnyProjectSettings)arg;
    Preferences prefs = getPreferences();

    for (int i = 0; i < parameterModel.propertyCount(); i++) {
      Property property = parameterModel.getProperty(i);
      RunnerParam param = parameterModel.parameterAt(i);

      // Kind 2 rows are stored as booleans from their display value; every other kind as the row's
      // text.
      if (param.kind() == 2) {
        pset.putProperty(param.key(), ((Boolean)property.getDisplayValue()).booleanValue());
      } else {
        pset.putProperty(param.key(), property.getText());
      }
      
      // Mirrors each value into preferences under the same last-<flavor name>.<param key> key that
      // loadSettings reads.
      if (rememberValues) {
	      if (prefs != null) {
	        Flavor flavor = projectSpec.owner();
	        if (param.kind() == 2) {
	          prefs.putBoolean("last-" + flavor.getName() + "." + param.key(),
	            ((Boolean)property.getDisplayValue()).booleanValue());
	        } else {
	          prefs.putString("last-" + flavor.getName() + "." + param.key(),
	            property.getText());
	        }
	      }
      }
    }

    return true;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
  }

  @Override
  public void onValueChanged(Property rp, Object oldValue) {
    HeadwayLogger.info("Property " + rp.getName() + " changed from " + oldValue + " to " + rp.getValue());
    updateStatus();
  }

}
