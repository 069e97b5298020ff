/*
 * Shows the description of the flavor selected on the install page in a titled panel, with the
 * text supplied through setDescription.
 */
package com.miretra.assemblies.seaview.any;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class FlavorDescriptionPanel extends JPanel
{
    private JLabel label;
    final FlavorInstallPage owner;
    
    public FlavorDescriptionPanel(final FlavorInstallPage installPage) {
        super();
        this.label = new JLabel();
        this.owner = installPage;
        this.setBorder(new TitledBorder("Description"));
        this.setLayout(new BorderLayout());
        this.add(this.label, "Center");
    }
    
    public void setDescription(final String description) {
        // A null description becomes a few spaces rather than an empty string, so the label always
        // has some text to lay out.
        this.label.setText((description == null) ? "    " : description);
    }
}
