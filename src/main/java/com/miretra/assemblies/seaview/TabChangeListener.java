/*
 * On a tab switch, notifies the controller of the move from the previously selected item to the
 * new tab's current selection. It then records that item as selected and makes its controller the
 * active one. itemChanged runs before selectedItem is updated, so it receives the old item.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.browser.BrowserController;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {

    final TabbedConfig config;

    final BrowserController controller;

    TabChangeListener(TabbedConfig config, BrowserController controller) {
        this.config = config;
        this.controller = controller;
    }

    @Override
    public void stateChanged(ChangeEvent e) {

        int selectedIndex = this.config.tabs.tabbedPane.getSelectedIndex();
        TabEntry tabEntry = this.config.tabEntries.get(selectedIndex);

        controller.itemChanged(this.config.selectedItem, tabEntry.getRootItem());

        this.config.selectedItem = tabEntry.getRootItem();

        this.controller.setActiveController(tabEntry.getRootItem().getController());

    }

}
