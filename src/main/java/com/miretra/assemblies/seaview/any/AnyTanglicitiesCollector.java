/*
 * Configures the shared tanglicities collector with no node types and the item label "Module".
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.foundation.hiView.NodeType;
import com.miretra.seaview.pages.collectors.AbstractTanglicitiesCollector;

public class AnyTanglicitiesCollector extends AbstractTanglicitiesCollector {

    /**
     * A single empty array shared by every instance, so getNodeTypes allocates nothing.
     */
    static final NodeType[] EMPTY = new NodeType[0];

    @Override
    protected NodeType[] getNodeTypes() {
        return EMPTY;
    }

    @Override
    protected String getItemLabel() {
        return "Module";
    }

}
