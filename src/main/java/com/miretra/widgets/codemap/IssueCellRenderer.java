/*
 * Renders a build-issue cell by letting the owning ItemNameColumn set the text and icon, and then
 * chooses the foreground colour. Any other value is shown as its string, or nothing for null, with
 * no icon.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.widgets.colors.Palette;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
class IssueCellRenderer extends DefaultTableCellRenderer {
  final ItemNameColumn column;

  IssueCellRenderer(ItemNameColumn itemNameColumn) {
    this.column = itemNameColumn;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table,
  Object value, boolean isSelected, boolean hasFocus, int row,
  int column) {
  
    // DefaultTableCellRenderer returns itself, which is a JLabel, so the cast holds and this one
    // label is reused for every cell.
    JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
      column);
      
    if (value instanceof BuildIssue) {
    
      BuildIssue p = (BuildIssue) value;
      
      this.column.configureLabel(renderer, p);
      
        // When the column's highlightNew is set, an issue whose newness is anything other than 2
        // gets the first palette colour unless the row is selected. With the flag off, the colour
        // set by the base renderer is left as it is.
        if (this.column.highlightNew)
          
          if (p.getNewness() != 2) {
          
            renderer.setForeground(isSelected
              ? table.getSelectionForeground()
              : Palette.highlightColors[0]);
              
          } else
          renderer.setForeground(isSelected
            ? table.getSelectionForeground()
            : table.getForeground());
        
    } else {
    
      renderer.setText(value != null ? value.toString() : null);
      
      renderer.setForeground(isSelected
        ? table.getSelectionForeground()
        : table.getForeground());
        
      // The icon must be cleared because the shared label may still carry one from an earlier
      // issue cell.
      renderer.setIcon(null);
    }
    
    return renderer;
  }
}
