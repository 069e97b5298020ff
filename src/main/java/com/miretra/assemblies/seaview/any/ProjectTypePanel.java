/*
 * Tab page where the user picks the project type from a combo of flavors that have a runner. Every
 * combo action reaches refreshFlavor, which records the selection, sets statusMessage and redraws
 * the HTML info label; validatePage and saveSettings then depend on that statusMessage.
 * loadSettings restores the last flavor from preferences or the settings, and saveSettings stores
 * the choice back into both.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.brands.Branding;
import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorVersion;
import com.miretra.runner.ItemList;
import com.miretra.runner.RunnerSpec;
import com.miretra.util.properties.Preferences;
import com.miretra.widgets.application.DialogHelper;
import com.miretra.widgets.application.FilePicker;
import com.miretra.widgets.application.FilePickerFactory;
import com.miretra.widgets.dialogs.TabPage;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

public class ProjectTypePanel extends TabPage {
    private final AnyLanguagePack languagePack;
    private final JComboBox flavorCombo;
    private final JLabel flavorInfo;
    private final boolean rememberValues;
    
    /**
     * Set by refreshFlavor; buildFlavorText describes this flavor when it is non-null.
     */
    private Flavor selectedFlavor;
    /**
     * buildFlavorText falls back to this version-only info when no flavor is selected.
     */
    private FlavorVersion selectedFlavorInfo;
    /**
     * Null means the page is valid; the starting text keeps validatePage failing until
     * refreshFlavor runs, which loadSettings does.
     */
    private String statusMessage = "Not initialized!";

    public ProjectTypePanel(AnyLanguagePack lpack, boolean rememberValues) {
        this.languagePack = lpack;
        this.rememberValues = rememberValues;

        // put up the filepicker
        FilePicker filepicker = FilePickerFactory.getInstance().createPicker();

        // Files only, with no all-files filter, so just the .xml filter below applies.
        filepicker.setFileSelectionMode(JFileChooser.FILES_ONLY);
        filepicker.setAcceptAllFilters(false);
		filepicker.addExtensionFilter("xml", Branding.getBrand().getAppName() + " data files (*.xml)");

        flavorCombo = createFlavorCombo(lpack.getFlavorPool());

        // Make a panel to contain our content
        Box form = Box.createVerticalBox();
        addRow(form, new Object[] {new JLabel("Project type: "), flavorCombo}, 10);

        // Placeholder until refreshDisplay replaces it.
        flavorInfo = new JLabel("Flavor info goes here");
        
        setLayout(new BorderLayout());
        add(form, BorderLayout.NORTH);
        add(flavorInfo, BorderLayout.SOUTH);
        
    }

	private JComboBox createFlavorCombo(ItemList flavorPool) {
        JComboBox combo = new JComboBox();

        // Flavors without a runner are left out; if none has one the combo stays empty and
        // refreshFlavor reports that no flavor supports dynamic loading.
        for (int i = 0; i < flavorPool.itemCount(); i++) {
        	Flavor fl = flavorPool.getItem(i);
        	if (fl.getRunner() != null) {
            	combo.addItem(fl);
        	}
        }

        combo.addActionListener(new ProjectTypeChangeListener(this));

        return combo;
    }

    @Override
    public String getTitle() {
        return "Project type";
    }

    @Override
    public String getDescription() {
        return "";
    }

    final void refreshFlavor() {
        // get and show new flavor info
        selectedFlavor = getSelectedFlavor();
        if (selectedFlavor != null) {
            statusMessage = null;
        } else {
          statusMessage = "Sorry, none of your flavors support dynamic loading";
        }
        refreshDisplay();
    }

    private void refreshDisplay() {
        flavorInfo.setText(buildFlavorText());
        updateStatus();
        refreshPanel();
    }

    private String buildFlavorText() {
    	// handle flavor data
        if (selectedFlavor != null) {
            // flavor is loaded
            StringBuffer buff = new StringBuffer("<html>");


            buff.append("<b>Flavor: ").append(selectedFlavor.getName()).append("</b><br>");
            buff.append("<b>Version: ").append(selectedFlavor.getVersion())
            .append("</b><br>");

            String desc = selectedFlavor.getDescription();
            if (desc != null) {
            	// drop the last seven characters of the description
                buff.append(desc.substring(0, desc.length()-7));
            } else {
                buff.append("Sorry. No description available for this flavor.");
            }

            // hidesParameters returns false in this class, so the parameter list is appended
            // whenever the flavor has a runner.
            if (!hidesParameters()) {
            	RunnerSpec spec = selectedFlavor.getRunner();
            
	            if (spec != null) {
	                buff.append("<br>Parameters: ");
	                if (spec.parameterCount() > 0) {
	                    // Shows at most three labels: with five parameters, labels 0 to 2 are
	                    // written and ", ..." follows at i = 2 with an early return; with exactly
	                    // three, all are written and no ellipsis is added.
	                    int max = 3;
	                    int i;
	                    for (i = 0; i < spec.parameterCount() && i <= max; i++) {
	                        if (i > 0) {
	                            buff.append(", ");
	                        }
	                        buff.append("<i>").append(spec.parameterAt(i).label()).append("</i>");
	                        if (i == max - 1 && max < spec.parameterCount()) {
	                            buff.append(", ...");
	                            return buff.toString();
	                        }
	                    }
	                } else {
	                    buff.append("none");
	                }
	            }
            }
            return buff.toString();
        } else if (selectedFlavorInfo != null) {
        	// only version info of a flavor is known
            StringBuffer buff = new StringBuffer("<html>");

            buff.append("<b>Flavor: ").append(selectedFlavorInfo.name).append("</b><br>");
            buff.append("<b>Version: ").append(selectedFlavorInfo.version != null ? selectedFlavorInfo.version.toString() : "unknown")
            .append("</b><br>");
            buff.append("<b>Site: ").append(selectedFlavorInfo.site != null ? selectedFlavorInfo.site : "unknown")
            .append("</b><br>");

            return buff.toString();
        } else if (statusMessage != null) {
        	// With neither a flavor nor version info, the status message is shown in red.
        	return "<html><font color=red>" + statusMessage;
        } else {
        	// Reached when no flavor, no version info and no status message exist; the info label
        	// then gets null text.
        	System.err.println("Bad state in ProjectTypePanel. Probably not critical...");
        	return null;
        }
    }

    /**
     * @return true if the panel hides flavor parameters
     */
    public boolean hidesParameters() {
    	return false;
    }
    
    /**
     * Null when the combo is empty.
     */
    public Flavor getSelectedFlavor() {
		return (Flavor) flavorCombo.getSelectedItem();
    }

	@Override
	public void loadSettings(Object arg) {
		AnyProjectSettings pset = (AnyProjectSettings) arg;
		Preferences prefs = getPreferences();
		
		boolean overwriteMode = pset.getProperty("datafile") != null
				|| !rememberValues || prefs == null
				|| prefs.getString("last-file") != null;		

		// Starts from the settings flag, but remembered preferences below replace it.
		boolean useRunner = pset.getBooleanProperty("use-runner");
		
		// Restore previous values
		if (rememberValues && prefs != null) {
			useRunner = prefs.getBoolean("last-use-runner", false);
			
			// When findRoot finds no match for the remembered name, the combo keeps its current
			// selection.
			Flavor flavor = languagePack.getFlavorPool().findRoot(prefs.getString("last-use-flavor"));
			if (flavor != null) {
				flavorCombo.setSelectedItem(flavor);
			}
		}

        // Refreshes from the combo's current selection before the settings flavor below is
        // applied.
        refreshFlavor();
        
        // A flavor carried in the settings overrides the remembered one when useRunner is set; the
        // combo's action event then runs refreshFlavor again.
        if (useRunner && pset.getFlavor() != null) {
        	flavorCombo.setSelectedItem(pset.getFlavor());
        }

	}

    @Override
    public String validatePage() {
        // Null only after refreshFlavor found a selected flavor.
        return statusMessage;
    }

    @Override
    public boolean saveSettings(Object arg) {
      if (statusMessage == null) {
        AnyProjectSettings pset = (AnyProjectSettings)arg;
        Preferences prefs = getPreferences();

        // Stores true, since hidesParameters returns false in this class.
        pset.putProperty("use-runner", !hidesParameters());
        if (rememberValues) {
        	if (prefs != null) {
        		prefs.putBoolean("last-use-runner", !hidesParameters());
        		if (this.getSelectedFlavor() != null) {
        			// These keys match the ones loadSettings reads: last-use-runner and
        			// last-use-flavor.
        			prefs.putString("last-use-flavor", this.getSelectedFlavor().getName());
        		}
        	}
        }
        
        if (selectedFlavor != null) {
          pset.setFlavor(this.selectedFlavor);
        }
        
        return true;
      } else {
        // A set statusMessage blocks saving and shows an error dialog titled after the owning
        // dialog.
        DialogHelper dialogHelper = new DialogHelper(dialog.getTitle(), dialog);
		dialogHelper
				.showErrorMessage("Whoops. Internal state error. \nTry changing a setting and see if that helps...");
        return false;
      }
    }
}
