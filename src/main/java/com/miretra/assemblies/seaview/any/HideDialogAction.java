package com.miretra.assemblies.seaview.any;

import com.miretra.widgets.actions.ActionHandler;

import javax.swing.Action;

public class HideDialogAction extends ActionHandler {

  final AnyPackActions owner;

	
	public HideDialogAction(AnyPackActions _owner) {
		
		super();
		
		this.owner = _owner;
		
	}
	
	/* (non-Javadoc)
	 * @see com.miretra.widgets.actions.ActionHandler#perform(javax.swing.Action)
	 */
	@Override
	public void perform(Action action) {

    // The Action argument is ignored; this opens the install dialog with all the site's flavors.
    this.owner.languagePack.showInstallDialog(false);
    
	}
	
}
