/*
 * Holds one tab's name, tooltip and perspective set; TabbedConfig assigns perspectives after
 * construction, so getRootItem cannot be called before that.
 */
package com.miretra.assemblies.seaview;

import com.miretra.widgets.perspective.PerspectiveItem;
import com.miretra.widgets.perspective.PerspectiveSet;

class TabEntry {
    final String name;
    final String tooltip;
    PerspectiveSet perspectives;

    final TabbedConfig owner;

    public TabEntry(TabbedConfig owner, String name, String tooltip) {
        super();
        this.owner = owner;
        this.name = name;
        this.tooltip = tooltip;
    }
    
    public PerspectiveItem getRootItem() {
        return this.perspectives.getModel().getSelection();
    }

}
