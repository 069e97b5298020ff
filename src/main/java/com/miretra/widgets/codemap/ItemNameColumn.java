package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.widgets.table.DataColumn;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Shows the name of a build issue's item, with an icon for the item's type.
 */

public class ItemNameColumn extends DataColumn {

  /**
   * Read by IssueCellRenderer; never set here, so it stays false unless a subclass changes it.
   */
  protected boolean highlightNew = false;
  final CouplingTableWidget widget;
	
	public ItemNameColumn(CouplingTableWidget tableWidget, String name) {

		super();
		this.widget = tableWidget;
		setName(name);
		// A large preferred width so the name column takes the spare space.
		setWidth(1000);
		setRenderer(new IssueCellRenderer(this));
	    setToolTip("Items containing violations");
	}

	// IMPLEMENTATION OF DataColumn
	
	/**
	 * Returns the value itself if it is a build issue, otherwise null.
	 */
	@Override
	public Object getValue(Object value) {
		
		// Rows are the issues themselves; other values give null.
		if(value instanceof BuildIssue)
			return value;

		else
			return null;

	}
	
	@Override
	public String getText(Object value) {
		
		return issueText(value);

	}
	
	/**
	 * Return the cell text as a {@link Comparable}.
	 */
	@Override
	public Comparable getSortKey(Object value) {
		
		// Sorted by the shown name; values that are not issues sort with a null key.
		if (value instanceof BuildIssue)
			return issueText((BuildIssue) value);

		return null;

	}
	
	/**
	* <p>
	* Sets the text and icon on the label for the given {@link BuildIssue}.
	* </p>
	*/

	protected void configureLabel(JLabel label, BuildIssue issue) {

		label.setText(issueText(issue));

		Icon icon = iconFor(issue);

		if (icon != null)
			label.setIcon(icon);

		else
			label.setIcon(null);


	}
	
	/**
	 * Every issue type gives the plain name; other values use toString and null stays null.
	 */
	private String issueText(Object val) {
    
		if (val != null && val instanceof BuildIssue) {

			BuildIssue issue = (BuildIssue) val;

			String text = issue.getName();

			if (issue.getIssueType().equals("Tangle")) {
				return text;
			} else if (issue.getIssueType().equals("Fat")) {
				return text;
			} else if (issue.getIssueType().equals("Illegal")) {
				return text;
			} else if (issue.getIssueType().equals("Nd")) {
				return text;
			} else if (issue.getIssueType().equals("Violation")) {
				return text;
			} 
			
			return text;
			
		} else

			return val != null ? val.toString() : null;
	}
	
	/**
	 * <p>
	 * Gives an icon depending on the build issue.
	 * </p>
	 */
	public Icon iconFor(Object val) {

		if (val != null && val instanceof BuildIssue) {

			BuildIssue issue = (BuildIssue) val;

			// Type names are matched exactly except "package", which matches any type containing
			// it. An unknown type gets the bundle icon.
			if (issue.getType().equals("class")) {
				
				// A missing map entry gives a null icon, which configureLabel clears.
				return widget.iconHashMap.get(CouplingTableWidget.CLASS_IMAGE);

			} else if (issue.getType().equals("method")) {

				return widget.iconHashMap.get(CouplingTableWidget.METHOD_IMAGE);

			} else if (issue.getType().equals("field")) {

				return widget.iconHashMap.get(CouplingTableWidget.FIELD_IMAGE);

			} else if (issue.getType().equals("jar")) {

				return widget.iconHashMap.get(CouplingTableWidget.JAR_IMAGE);

			} else if (issue.getType().contains("package")) {

				return widget.iconHashMap.get(CouplingTableWidget.PACKAGE_IMAGE);

			} else if (issue.getType().equals("folder")) {

				return widget.iconHashMap.get(CouplingTableWidget.DIRECTORY_IMAGE);

			} else {

				return widget.iconHashMap.get(CouplingTableWidget.BUNDLE_IMAGE);

			}

		} else {

			return null;
		}
	}

}
