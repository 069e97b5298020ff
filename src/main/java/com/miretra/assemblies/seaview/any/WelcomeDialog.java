/*
 * A first-run wizard with two pages: one for choosing the flavors folder, then one for installing
 * flavors. showWelcome skips the folder page when the pack already has a valid flavors folder.
 * Both pages are created on first use and then reused, and there is no way back from the install
 * page.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.brands.Branding;
import com.miretra.widgets.dialogs.TabPage;
import com.miretra.widgets.dialogs.WizardDialog;

import java.awt.Component;

import javax.swing.JOptionPane;

class WelcomeDialog extends WizardDialog {
    
    private FlavorHomePage homePage = null;
    private FlavorInstallPage installPage = null;
    
    final AnyLanguagePack pack;

    /**
     * Constructor for WelcomeDialog.
     */
    public WelcomeDialog(final AnyLanguagePack _pack, Component parent) {
        
        super(parent, true);
        
        this.pack = _pack;
        
        this.setTitle ("Welcome to " + Branding.getBrand().getAppName());
        
    }

    /* (non-Javadoc)
     * @see com.miretra.widgets.dialogs.WizardDialog#getFirstPanel()
     */
    @Override
    protected TabPage getFirstPanel() {
        
        if (homePage == null) {
            homePage = new FlavorHomePage(this.pack);
            // The folder page starts from the pack's current flavors folder.
            homePage.loadSettings (pack.flavorDir);
        }
        
        return homePage;
        
    }

    /* (non-Javadoc)
     * @see com.miretra.widgets.dialogs.WizardDialog#getNextPanel()
     */
    @Override
    protected TabPage getNextPanel() {
        
        // The install page is reached from the folder page, or directly when the folder is already
        // valid; any other state throws IllegalStateException.
        if (getCurrentPanel() == homePage || pack.hasValidFlavorDir()) {
            
            if (installPage == null)
                installPage = new FlavorInstallPage(this.pack, false, null);
            
            return installPage;
        }
        
        throw new IllegalStateException ("No next panel to display!");
        
    }

    /* (non-Javadoc)
     * @see com.miretra.widgets.dialogs.WizardDialog#hasNextPanel()
     */
    @Override
    protected boolean hasNextPanel() {
        // Only the folder page has a next page and only other pages can finish, so the wizard can
        // finish only after reaching the install page.
        return (getCurrentPanel() == homePage);
    }

    /* (non-Javadoc)
     * @see com.miretra.widgets.dialogs.WizardDialog#canFinish()
     */
    @Override
    protected boolean canFinish() {
        
        return (getCurrentPanel() != homePage);
        
    }

    /* (non-Javadoc)
     * @see com.miretra.widgets.dialogs.WizardDialog#canGoBack()
     */
    @Override
    public boolean canGoBack() {
        return false;
    }    
    
    public void showWelcome() {
        
        if (!pack.hasValidFlavorDir())
            showPanel (getFirstPanel());
        else
            showPanel (getNextPanel());
        
        this.setVisible (true);
        
    }

    /* (non-Javadoc)
     * @see com.miretra.widgets.dialogs.WizardDialog#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean _visible) {

        // Hiding the dialog while on the folder page never simply closes it; the request goes to
        // confirmExit instead.
        if (!_visible && getCurrentPanel() == this.homePage)
            this.confirmExit();
        else
            super.setVisible (_visible);
    }
    
    private void confirmExit() {
        
        // The user is asked only if the dialog was cancelled. Yes ends the JVM with status 0; No
        // clears the cancel flag so the dialog stays open. A hide request without a cancel does
        // nothing here.
        if (isCancelled()) {
            
            if (JOptionPane.showConfirmDialog 
                    (this, "Are you sure you want to exit?", "Exit?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                System.exit (0);
            else
                setCancelled (false);
                
        }
        
    }

}
