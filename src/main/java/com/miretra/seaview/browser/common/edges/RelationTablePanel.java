/*
 * Lists a relation's edges in a table with from, label, to and row-number columns, titling the
 * from and to headers after each side's nodes. The panel is also the header renderer, wrapping the
 * default one so a header holding a code node shows its short name and icon.
 */
package com.miretra.seaview.browser.common.edges;

import com.miretra.foundation.graph.Sides;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.Relation;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.seaview.browser.common.columns.LabelColumn;
import com.miretra.seaview.browser.common.columns.NodeColumn;
import com.miretra.seaview.browser.common.columns.RowNumberColumn;
import com.miretra.widgets.table.ColumnTable;
import com.miretra.widgets.table.ColumnTableModel;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * A panel containing a table, which presents a list of dependency edges.
 * 
 */

public class RelationTablePanel implements TableCellRenderer {
	
	
	private final BrowserController controller;

	private final ColumnTableModel model;
	
	private final ColumnTable table;
	
	private final JScrollPane scrollPane;
	
	private final NodeColumn fromColumn, toColumn;
	
	private final LabelColumn labelColumn;
	
	
	
	private final TableCellRenderer defaultRenderer;
	
	
	
	private Relation relation;
	
	
	
	public RelationTablePanel(BrowserController controller) {
		
		this.controller = controller;
		
		fromColumn = new NodeColumn(
				new NodeRenderer(controller, true, false), Sides.SOURCE);
		
		toColumn = new NodeColumn(
				new NodeRenderer(controller, true, false), Sides.TARGET);
		
		labelColumn = new LabelColumn(controller);
		
		// Its width is taken out of the to column's preferred width, so the two together fit the
		// to column's default width.
		RowNumberColumn rowNumberColumn = new RowNumberColumn(controller);
		
		
		/*
		 * Set width for the to-column...
		 */
		
		toColumn.setPreferredWidth(toColumn.getPreferredWidth() - rowNumberColumn.getPreferredWidth());
		
		
		/*
		 * Set up table...
		 */
		
		model = new ColumnTableModel(true);
		// Column order fixes the indices used by updateColumn and the header renderer: from 0,
		// label 1, to 2, row number 3.
		model.addColumn(fromColumn);
		model.addColumn(labelColumn);
		model.addColumn(toColumn);
		
		model.addColumn(rowNumberColumn);
		
		
		table = new ColumnTable(true);
		table.setModel(model);
		
		
		scrollPane = table.getScrollPane();
		
		// The original header renderer is kept before being replaced, since
		// getTableCellRendererComponent delegates to it.
		defaultRenderer = table.getTableHeader().getDefaultRenderer();
		table.getTableHeader().setDefaultRenderer(this);
		
	}



	/*
	 * Gets the panel's scroll pane (the panel is "the scroll pane")...
	 */
	
	public JComponent getScrollPane() {
		return scrollPane;
	}

	
	
	public JTable getTable() {
		return table;
	}
	
	
	
	/*
	 * Adds the specified mouse listener to the table...
	 */
	 
	public void addMouseListener(MouseListener ml) {
		table.addMouseListener(ml);
	}

	
	
	public Relation getRelation() {
		return relation;
	}
	
	
	
	public List getSelectedObjects() {
		
		List result = new ArrayList();
		
		int[] rows = table.getSelectedRows();
		
		// Rows come in the ascending order JTable reports them; with nothing selected the result
		// is an empty list.
		if (rows != null)
			for (int i=0; i<rows.length; i++)
				result.add( table.getRowObject(rows[i]) );
		
		return result;
		
	}
	
	
	
	/*
	 * Sets the relation for the panel.  This is typically a relation that is 
	 * presented elsewhere by the GUI.
	 */
	 
	public void setRelation(Relation relation) {
		
		this.relation = relation;
		
		updateColumn(relation, Sides.SOURCE, fromColumn, 0, "From");
		updateColumn(relation, Sides.TARGET, toColumn, 2, "To");
		
		model.setRows(relation == null ? null : relation.getEdges());
		
		// Header values were changed directly on the column model, so the header is repainted to
		// show them.
		table.getTableHeader().repaint();
		
	}

	
	
	/*
	 * Configures the specified table column for the specified side of the 
	 * relation.
	 */
	 
	private void updateColumn(Relation relation, byte side, NodeColumn column, int columnIndex, String defaultColumnLabel) {
		
		// Cleared first so a base node from an earlier relation does not survive a relation with
		// zero or several side nodes.
		column.getRenderer().setBaseNode(null);


		// Text-only or absent relations keep the default From or To title.
		if (relation == null || relation.isTextOnly()) {
			table.getColumnModel().getColumn(columnIndex).setHeaderValue(defaultColumnLabel);
			return;
		}
		
		
		CodeNode[] selection = relation.getNodes(side);
		
		
		// For example, one source node and three target nodes give the source node itself as the
		// From header and plain To as the To header; no nodes on a side gives <any>.
		if (selection.length == 0)
			table.getColumnModel().getColumn(columnIndex).setHeaderValue("<any>");
		else if (selection.length > 1)				
			table.getColumnModel().getColumn(columnIndex).setHeaderValue(defaultColumnLabel);
		else {
			table.getColumnModel().getColumn(columnIndex).setHeaderValue(selection[0]);
			// The single node's parent becomes the column renderer's base node, skipped for a root
			// node.
			if (!selection[0].isRoot())
				column.getRenderer().setBaseNode(selection[0].getParent());
		}		
		
	}
	

	
	/**
	 * 
	 * renders the table header ...
	 * 
	 */
 
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		Icon icon = null;
		
		// Code node headers set by updateColumn are turned into their short name before
		// delegation, and the node's icon is added afterwards.
		if (value instanceof CodeNode) {
			CodeNode n = (CodeNode)value;
			value = n.getName(false);
			icon = controller.getDisplay().getIcons().getIcon(n);
		}
			
		
		Component c = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// Icon and alignment apply only when the default renderer returns a JLabel; column 1, the
		// label column, is centred.
		if (c instanceof JLabel) {
			JLabel l = (JLabel)c;
			l.setIcon(icon);
			
			if (column == 1)
				l.setHorizontalAlignment(JLabel.CENTER);
			else
				l.setHorizontalAlignment(JLabel.LEFT);
		}
			
		
		return c;
		
	}

	
	
}
