/*
 * Collects size, external and parse-error statistics from the model tree into a "stats" XML
 * element and attaches it to the collection context. It also stores the difference between two
 * ItemStats counts as the "outer_class" value, with progress reported between begin and end.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.seaview.pages.CollectionContext;
import com.miretra.seaview.pages.collectors.AbstractStatsCollector;

import org.jdom2.Element;

public class AnyStatsCollector extends AbstractStatsCollector {

    /**
     * Collects the statistics
     */
    @Override
    public void collect(CollectionContext dc) {

        // set up
        dc.progress.begin("Collecting stats");
        // Both the tree and the root node are requested with true and passed together into
        // ItemStats, which computes every figure written below.
        ModelTree sourceTree = dc.getModelTree(true);
        CodeNode layer = dc.getRootNode(true);

        ItemStats statsCollector = new ItemStats(this, sourceTree, layer);

        Element root = addElement(dc.getRootElement(), "stats");

        // size: total

        Element size = addElement(root, "size");
        addValue(size, "size", statsCollector.total);
        addValue(size, "modules-all", statsCollector.count);

        // externals

        Element ext = addElement(root, "externals");
        addValue(ext, "count", statsCollector.flagged);

        // parse errors

        Element parseErrors = addElement(root, "parse-errors");
        // The count is the full list size, even when fewer items are written below.
        addValue(parseErrors, "count", statsCollector.items.size());

        for (int i = 0; i < statsCollector.items.size(); i++) {

            addItem(parseErrors, statsCollector.items.get(i));

            // Item i is added before this check, so at most six items (indices 0 to 5) are
            // written; "truncated-at" 5 is appended whenever the list has at least six entries.
            if (i == 5) {
                addValue(parseErrors, "truncated-at", 5L);
                break;
            }

        }

        // Stored as a string, for example 12 - 9 gives "12" minus "9" as "3".
        dc.setValue("outer_class", String.valueOf(statsCollector.count - statsCollector.matched));

        dc.progress.end();

        // end
        attach(dc, root);

    }

}
