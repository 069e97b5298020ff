/*
 * Registers the two browser actions of the language pack with the action registry: "any-install"
 * runs HideDialogAction and "any-check" runs CheckUpdatesAction, each given this group so it can
 * reach languagePack.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.seaview.browser.BrowserActionGroup;
import com.miretra.widgets.actions.ActionRegistry;

public class AnyPackActions extends BrowserActionGroup {

    final AnyLanguagePack languagePack;
    
    AnyPackActions(ActionRegistry registry, AnyLanguagePack languagePack) {
        this.registry = registry;
        this.languagePack = languagePack;
    	
        addAction("any-install", "Install...", null, new HideDialogAction(this));
    	addAction("any-check", "Check for updates...", null, new CheckUpdatesAction(this));
    }
    
}
