/*
 * Supplies the help for the transformations workspace: its title, the "transform" action name and
 * an HTML description. The TransformationsModel is built from the naming context passed in, which
 * AnyProjectFactory takes from the pack's namer. hasHelp returns false for this workspace.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.brands.Branding;
import com.miretra.util.naming.NamingContext;
import com.miretra.widgets.workspace.TransformationsModel;
import com.miretra.widgets.workspace.WorkspaceHelp;

/**
 * Help for the "Transformations" workspace.
 * 
 */
public class TransformationsHelp extends WorkspaceHelp {

	/**
	 * Constructor for TransformationsHelp.
	 */
	public TransformationsHelp(NamingContext namer) {
		super (new TransformationsModel(namer), "transformations");
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.workspace.WorkspaceHelp#getTitle()
	 */
	@Override
	public String getTitle() {
		return "Transformations";
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.workspace.WorkspaceHelp#getActionName()
	 */
	@Override
	protected String getActionName() {
		return "transform";
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.workspace.WorkspaceHelp#getDescription()
	 */
	@Override
	public String getDescription() {
		
		// The description is HTML; the application name is read from the current brand on each
		// call.
		return "By default, <b>" + Branding.getBrand().getAppName() + 
				"</b> constructs the hierarchy based on the <i>fully qualified</i> names" +
				" of the <i>module-level</i> items in the domain model.<br>" + 
				"<b>Transformations</b> allow you to " +
				"modify this behavior by manipulating the fully qualified names <i>before</i> the hierarchy is built. See the <b>Help</b> for more details." +
				" To see a list of <b>transformed items</b>, click the link on the status bar.";
		
	}

	/* (non-Javadoc)
	 * @see com.miretra.widgets.workspace.WorkspaceHelp#hasHelp()
	 */
	@Override
	protected boolean hasHelp() {
		return false;
	}

}
