/*
 * A wizard that creates or edits an AnyProjectSettings object. The first page chooses the project
 * type; a second page for runner parameters follows when the chosen flavor has a runner. Both
 * pages are given the same settings object the dialog received, which AnyProjectFactory passes as
 * a copy when editing. hasNextPanel decides whether the second page is offered, and getNextPanel
 * builds it from the selected flavor's runner spec.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.runner.Flavor;
import com.miretra.runner.RunnerSpec;
import com.miretra.widgets.dialogs.TabPage;
import com.miretra.widgets.dialogs.WizardDialog;

import java.awt.Component;

class ProjectEditDialog extends WizardDialog {
    
    final AnyProjectSettings settings;
    
    final ProjectTypePanel optionsPanel;
    
    final boolean isNew;
    
    
    /**
     * Built on demand for the runner spec of the selected flavor, and kept while that spec stays
     * the same.
     */
    private ProjectParametersPanel flavorPanel;
    
    final AnyProjectFactory factory;
    
    /**
     * Constructor for ProjectEditDialog.
     */
    public ProjectEditDialog(final AnyProjectFactory _factory, Component parent, 
            final AnyProjectSettings _settings, boolean _isNew) {
        
        super(parent);
        
        this.factory = _factory;
        
        this.settings = _settings;
        this.isNew = _isNew;

        if (_isNew)
        	this.setTitle("New project");
        else
            this.setTitle ("Edit project");
        
        // The help topic is set only when the pack has an application context.
        if (factory.pack.hasAppContext())
            setHelpTopic (_factory.pack.getAppContext().getResources().getHelp().getTopic("any-project-options"));
        
        this.optionsPanel = new ProjectTypePanel(_factory.pack, _isNew);
        this.optionsPanel.setDialog(this);
        this.optionsPanel.setSettings (_settings);
        
    }

    @Override
    protected TabPage getFirstPanel() {
        
        return this.optionsPanel;
        
    }

    @Override
    protected TabPage getNextPanel() {
        
        if (getCurrentPanel() == this.optionsPanel) {
            
            // The second page needs a selected flavor that has a runner; if either is missing,
            // IllegalStateException is thrown.
            Flavor flavor = this.optionsPanel.getSelectedFlavor();
            
            if (flavor != null) {
                
                RunnerSpec spec = flavor.getRunner();
                
                if (spec != null) {
                
                    // A new page is made only when none exists or the selected flavor has a
                    // different runner spec, so going back and forward with the same flavor keeps
                    // the page already built.
                    if (this.flavorPanel == null || this.flavorPanel.projectSpec != spec) {
                        
                        this.flavorPanel = new ProjectParametersPanel (spec, this.isNew);
                        
                        this.flavorPanel.setDialog(this);
                        
                        this.flavorPanel.setSettings (this.settings);
                        
                    }
                    
                    return this.flavorPanel;
                    
                } else
                    throw new IllegalStateException ("Got flavor but no runner!");

            } else
                throw new IllegalStateException ("Flavor not set!"); // invariant
            
        } else
            throw new IllegalStateException ("No next panel to display!");
        
    }

    /* (non-Javadoc)
     * @see com.miretra.widgets.dialogs.WizardDialog#hasNextPanel()
     */
    @Override
    protected boolean hasNextPanel() {
        
        if (this.getCurrentPanel() == this.optionsPanel) {
            
            // The second page is offered only from the options page, and only when that page does
            // not hide the parameters.
            if (this.optionsPanel.hidesParameters())
                return false;
            else
                return true;
            
        } else
            return false;
            
    }

    /* (non-Javadoc)
     * @see com.miretra.widgets.dialogs.WizardDialog#start(java.lang.Object)
     */
    @Override
    public void start(Object options) {
        
        this.options = options;
        
        showPanel (this.getFirstPanel());
        
        // Settings that already use a runner open on the parameters page, one step past the
        // options page.
        if (this.settings.getBoolean("use-runner")) {
            
            this.goNext();
            
        }
        
        this.setVisible (true);
        
    }
    
}
