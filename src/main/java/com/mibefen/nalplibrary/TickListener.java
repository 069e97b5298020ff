/*
 * Swing timer listener that forwards each tick to the manager's onTick().
 */
package com.mibefen.nalplibrary;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TickListener implements ActionListener {
    final LicenseManager manager;

    TickListener(LicenseManager mgr) {
        this.manager = mgr;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.manager.onTick();
    }
}
