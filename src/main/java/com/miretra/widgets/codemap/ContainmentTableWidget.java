/*
 * Lists only the "Fat" and "Illegal" issues of a build result and shows, in the message line, what
 * share of the codebase sits in a Fat container. It reuses the panel, table and message label that
 * CouplingTableWidget builds, and overrides the column set, the issue filter and the message text.
 * setData calls filterIssues before updateStyledText, so the percentages the message reads are
 * already current.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;

public class ContainmentTableWidget extends CouplingTableWidget {

	public ContainmentTableWidget(JButton fetchButton, HashMap<String, Icon> iconHashMap, CodemapTableListener l) {
		super(fetchButton, iconHashMap, l);
	}

	@Override
	protected void addColumns() {
	  
		tablemodel.addColumn(new MeasureDeltaColumn(this));
		
		tablemodel.addColumn(new ItemNameColumn(this, "Fat Items"));
		tablemodel.addColumn(new IssueColumn(this));
    tablemodel.addColumn(new ContainmentColumn(this));
	  
		// Index 3 is the ContainmentColumn added last, so rows are sorted on it.
		tablemodel.setSortColumn(true, 3);

	}
	
	@Override
	protected void updateStyledText(BuildResult buildResult) {
	  
    if (buildResult != null && buildResult.getError() != null) {
      message.setText(buildResult.getError());
    } else {
    
      // Unlike the base widget, the change is shown even on a first run. For example, going from
      // 12 to 9 gives "Total: 9% (-3) of the codebase is in a Fat container".
      String text = "Total: " + totalCount + "%";

        if(totalCount > lastTotalCount) {
          text += " (+" + (totalCount - lastTotalCount) +")";
        } else if (totalCount < lastTotalCount) {
          text += " (-" + (lastTotalCount - totalCount) +")";
        }

      text += " of the codebase is in a Fat container";
      message.setText(text);

    }	  
	  
	}

	@Override
	protected ArrayList<BuildIssue> filterIssues(BuildResult buildResult) {
	  
		newCount = 0;
		worseCount = 0;
		// The previous percentage is saved before it is replaced, so updateStyledText can show the
		// difference.
		lastTotalCount = totalCount;
		
		// The cast drops the fraction, so 12.8 becomes 12; a null result sets the total to 0.
		if (buildResult != null)
			totalCount = (int) buildResult.getComplexityPercentage();
		else
			totalCount = 0;
	  
		ArrayList<BuildIssue> finalIssues = new ArrayList();
	  
		if (buildResult != null)
			for (BuildIssue issue : buildResult.getIssues()) {
	    
				// Issues of any other type are skipped entirely, both from the rows and from the
				// counters.
				if (!issue.getIssueType().equals("Fat") && !issue.getIssueType().equals("Illegal"))
					continue;
	    	    
				finalIssues.add(issue);
	      
				if (issue.getMeasureDelta() == null) {
	        
					// A missing delta counts as new only when a current result exists and is not a
					// first run. This reads currentBuildResult, which setData assigns before
					// calling this method.
					if (currentBuildResult != null && !currentBuildResult.isFirstRun())
						newCount++;
	        
				} else if (issue.getMeasureDelta().intValue() > 0)
					worseCount++;
			}
	  
		return finalIssues;
	}
	
}
