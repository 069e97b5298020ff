/*
 * Backs a property table that shows the loaded diagram's settings and, when exactly one cell is
 * selected, that cell's settings. loadDiagram fills the diagram rows and stores the model, and
 * loadCells fills or clears the cell rows. The model registers itself as the change handler, and
 * propertyChanged maps each edited property, by identity, to a matching Set…Command submitted to
 * the diagram's root instead of writing to the model directly. Edits that arrive before
 * loadDiagram or after clearValues are reported on standard error and dropped.
 */
package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayeringChange;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.commands.SetCellBackgroundCommand;
import com.miretra.foundation.layering.commands.SetCellDescriptionCommand;
import com.miretra.foundation.layering.commands.SetCellDrillCommand;
import com.miretra.foundation.layering.commands.SetCellForegroundCommand;
import com.miretra.foundation.layering.commands.SetCellIllegalCommand;
import com.miretra.foundation.layering.commands.SetCellNameCommand;
import com.miretra.foundation.layering.commands.SetCellPatternCommand;
import com.miretra.foundation.layering.commands.SetCellVisibilityCommand;
import com.miretra.foundation.layering.commands.SetDiagramDescriptionCommand;
import com.miretra.foundation.layering.commands.SetDiagramEnforceCommand;
import com.miretra.foundation.layering.commands.SetDiagramExcludesCommand;
import com.miretra.foundation.layering.commands.SetDiagramLockedCommand;
import com.miretra.foundation.layering.commands.SetDiagramNameCommand;
import com.miretra.foundation.layering.commands.SetDiagramStrictCommand;
import com.miretra.util.properties.PropertySet;
import com.miretra.widgets.proptable.BooleanProperty;
import com.miretra.widgets.proptable.ChoiceProperty;
import com.miretra.widgets.proptable.ColorProperty;
import com.miretra.widgets.proptable.Property;
import com.miretra.widgets.proptable.PropertyChangeHandler;
import com.miretra.widgets.proptable.PropertySection;
import com.miretra.widgets.proptable.PropertyTableModel;
import com.miretra.widgets.proptable.TextProperty;

import java.awt.Color;

import javax.swing.JTable;

public class DiagramPropertiesModel extends PropertyTableModel
implements PropertyChangeHandler {
  /**
   * Given keyboard focus again after every edit in setValueAt.
   */
  final JTable table;

  // Properties of Diagram
  protected final TextProperty nameProperty;
  protected final BooleanProperty enforceProperty;
  protected final BooleanProperty lockedProperty;
  protected final BooleanProperty strictProperty;
  protected final BooleanProperty drillProperty;
  protected final BooleanProperty illegalProperty;
  protected final TextProperty excludesProperty;
  protected final TextProperty descriptionProperty;

  // Properties of selected Cell
  protected final TextProperty cellNameProperty;
  protected final TextProperty cellDescriptionProperty;
  protected final TextProperty patternProperty;
  protected final ChoiceProperty visibilityProperty;
  protected final ColorProperty backgroundProperty;
  protected final ColorProperty foregroundProperty;

  /**
   * Null until loadDiagram and again after clearValues; propertyChanged drops every edit while it
   * is null.
   */
  LayeringModel diagram;
  /**
   * Set only when loadCells receives exactly one CodeCell; cell-row edits go to the error branch
   * while it is null.
   */
  protected CodeCell cell;

  PropertySet properties;

  public DiagramPropertiesModel(JTable table, PropertySet properties) {
    super();
    this.properties = properties;
    this.table = table;

    // The diagram name row is built with editable set to false, unlike the cell name row.
    nameProperty = new TextProperty("Name", false);
    nameProperty.setToolTip("Set diagram name.");

    lockedProperty = new LockedPropertyField(this, "Locked");
    lockedProperty.setToolTip("Prevent moving items to a new parent within the diagram - make structural changes under the Structural tab.");


    enforceProperty = new BooleanProperty("Enforce");
    enforceProperty.setToolTip("Set to Yes if diagram to be enforced in IDE.");

    strictProperty = new BooleanProperty("Strict");
    strictProperty.setToolTip("Set to Yes if a layer can only use the layer beneath it.");

    // DiagramPropertyField makes this row editable only while a diagram is loaded and that diagram
    // is not locked.
    excludesProperty = new DiagramPropertyField(this, "Excludes", true);
    excludesProperty.setToolTip("Add patterns to exclude from processing.");

    descriptionProperty = new TextProperty("Description", true);
    descriptionProperty.setToolTip("Diagram description.");

    cellNameProperty = new TextProperty("Name", true);
    cellNameProperty.setToolTip("Set cell name.");

    cellDescriptionProperty = new TextProperty("Description", true);
    cellDescriptionProperty.setToolTip("Set cell description.");

    // Pattern edits are likewise blocked while no diagram is loaded or while it is locked.
    patternProperty = new DiagramPropertyField(this, "Pattern", true);
    patternProperty.setToolTip("Set cell pattern.");

    visibilityProperty = new ChoiceProperty("Visibility");
    visibilityProperty.setToolTip("Set to private if only local dependencies allowed to/from this cell, i.e. to/from cells with the same parent.");

    drillProperty = new BooleanProperty("Drill");
    drillProperty.setToolTip("Set to Yes to enable child pattern resolution for this cell (if cell is grey for example), even if cell collapsed.");

    illegalProperty = new BooleanProperty("Illegal");
    illegalProperty.setToolTip("Set to Yes to highlight this cell as an illegal cell.");

    backgroundProperty = new ColorProperty("Background");
    backgroundProperty.setToolTip("Set background color.");

    foregroundProperty = new ColorProperty("Foreground");
    foregroundProperty.setToolTip("Set foreground color.");

    // buildRows adds the fields by reference, so every property must exist before it runs.
    buildRows();
    setChangeHandler(this);
  }

  /**
   * Fixes the table order: a section header and the diagram rows, then a second header and the
   * cell rows.
   */
  protected void buildRows() {

    addRow(new PropertySection("Diagram:"));
    addRow(nameProperty);
    addRow(lockedProperty);
    addRow(enforceProperty);
    addRow(strictProperty);
    addRow(excludesProperty);
    addRow(descriptionProperty);

    addRow(new PropertySection("Selected cell:"));
    addRow(cellNameProperty);
    addRow(cellDescriptionProperty);
    addRow(patternProperty);
    addRow(visibilityProperty);
    addRow(drillProperty);

    addRow(backgroundProperty);
    addRow(foregroundProperty);

  }

  /**
   * diagram must not be null, because it is dereferenced at once. Everything is cleared first, so
   * a previously selected cell's rows are emptied too, and the model is stored only after the
   * diagram rows are filled.
   */
  public void loadDiagram(LayeringModel diagram) {
    clearValues();

    nameProperty.setValue(diagram.getName());
    enforceProperty.setValue(new Boolean(diagram.isEnforce()));
    lockedProperty.setValue(new Boolean(diagram.isLocked()));
    strictProperty.setValue(new Boolean(diagram.isStrict()));
    descriptionProperty.setValue(diagram.getDescription());
    // Excludes are shown from the root cell's pattern and written back through
    // SetDiagramExcludesCommand.
    excludesProperty.setValue(diagram.getRootCell().getPattern());

    // make diagram available to property change handler
    this.diagram = diagram;

    fireTableDataChanged();
  }

  /**
   * Drops both model references before clearing the rows, so later edits are refused until
   * loadDiagram runs again.
   */
  public void clearValues() {
    diagram = null;
    cell = null;

    nameProperty.clear();
    enforceProperty.clear();
    lockedProperty.clear();
    strictProperty.clear();
    descriptionProperty.clear();
    excludesProperty.clear();

    cellNameProperty.clear();
    cellDescriptionProperty.clear();
    patternProperty.clear();
    visibilityProperty.clear();
    drillProperty.clear();
    illegalProperty.clear();
  
    backgroundProperty.clear();
    foregroundProperty.clear();
    
    fireTableDataChanged();
  }

  /**
   * Requires cell to be non-null; loadCells assigns it before calling this.
   */
  protected void loadCellName() {
    cellNameProperty.setValue(cell.getName());
  }

  /**
   * Anything other than a single CodeCell (null, an empty array, several items, or another item
   * type) clears the cell rows and the cell reference.
   */
  public void loadCells(LayeringItem[] items) {

    if (items != null && items.length == 1 && items[0] instanceof CodeCell) {
      cell = (CodeCell) items[0];
      loadCellName();
      cellDescriptionProperty.setValue(cell.getDescription());
      patternProperty.setValue(cell.getPattern());
      visibilityProperty.setValue(cell.getVisibility());
      drillProperty.setValue(Boolean.valueOf(cell.isDrillEnabled())); 
      illegalProperty.setValue(Boolean.valueOf(cell.isIllegal()));

      // an illegal value coming from the rollup cannot be edited here
      if(cell.getParentCell() != null && cell.getParentCell().isIllegal())
        illegalProperty.clear();
        
      backgroundProperty.setValue(cell.getBgColor(false));
      foregroundProperty.setValue(cell.getFgColor(false));
    } else {
      cell = null;
      cellNameProperty.clear();
      cellDescriptionProperty.clear();
      patternProperty.clear();
      visibilityProperty.clear();
      drillProperty.clear();
        illegalProperty.clear();
      backgroundProperty.clear();
      foregroundProperty.clear();
    }
    fireTableDataChanged();
  }

  /**
   * Stores the value through the superclass, refreshes the whole table and returns keyboard focus
   * to the table.
   */
  @Override
  public void setValueAt(Object value, int row, int col) {
    super.setValueAt(value, row, col);
    fireTableDataChanged();
    table.requestFocus();
  }

  /**
   * Properties are matched by identity, so each row is a distinct final field. Diagram rows are
   * checked first and need only diagram. Cell rows also need a selected cell; without one the edit
   * falls to the error branch. Values reach the commands as text, except the two colors, which
   * pass the Color object. A command is submitted only if one was built.
   */
  @Override
  public void propertyChanged(Property property, Object oldValue) {

    // Covers edits made before loadDiagram or after clearValues.
    if (diagram == null) {
      System.err.println("DiagramPropertiesModel - Anomaly - propertyChange notification but no current model");
      return;
    }

    LayeringChange change = null;

    // handle properties of the diagram
    if (property == nameProperty ||
        property == descriptionProperty ||
        property == enforceProperty ||
        property == excludesProperty ||
        property == strictProperty || property == lockedProperty) {

      if (property == nameProperty) {

        change = new SetDiagramNameCommand(diagram, property.getValueText());

      } else if (property == descriptionProperty) {

        change = new SetDiagramDescriptionCommand(diagram, property.getValueText());

      } else if (property == enforceProperty) {

        change = new SetDiagramEnforceCommand(diagram, property.getValueText());

      } else if (property == lockedProperty) {

        change = new SetDiagramLockedCommand(diagram, property.getValueText());

      } else if (property == strictProperty) {

        change = new SetDiagramStrictCommand(diagram, property.getValueText());

      } else if (property == excludesProperty) {

        change = new SetDiagramExcludesCommand(diagram, property.getValueText(), false);

      }

    } else if (cell != null) { // handle properties of the cell


      if (property == patternProperty) {

        change = new SetCellPatternCommand(cell, property.getValueText());

      } else if (property == cellNameProperty) {

        change = new SetCellNameCommand(cell, property.getValueText());

      } else if (property == cellDescriptionProperty) {

        change = new SetCellDescriptionCommand(cell, property.getValueText());

      } else if(property == drillProperty) {
        change = new SetCellDrillCommand(cell, property.getValueText());
      } else if (property == visibilityProperty) {

        change = new SetCellVisibilityCommand(cell, property.getValueText());

      } 
      
      else if(property == illegalProperty){
        change = new SetCellIllegalCommand(cell, property.getValueText());
      }
      
      else if (property == backgroundProperty) {

        change = new SetCellBackgroundCommand(cell, (Color) property.getValue());

      } else if (property == foregroundProperty) {

        change = new SetCellForegroundCommand(cell, (Color) property.getValue());

      }

    } else {
      // Reached when a cell row is edited while no single cell is selected.
      System.err.println("DiagramPropertiesModel - unhandled property: " + property.getName());
    }

    if (change != null) {
      // The change goes through the model root's submit, just as the drag-connect activity does,
      // rather than altering the diagram or cell directly.
      diagram.getRoot().submit(change);
    }

  }

}
