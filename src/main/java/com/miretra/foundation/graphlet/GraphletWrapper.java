package com.miretra.foundation.graphlet;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.graphlet.Graphlet;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.NodeResolver;
import com.miretra.foundation.provider.GraphProvider;
import com.miretra.foundation.provider.GraphProviderOwner;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps a graphlet together with the node it originates from.
 */
public class GraphletWrapper implements GraphProvider {

    /**
     * The graph on this wrapper.
     */
    private final Graphlet graph;
    /**
     * The origin node; may be null.
     */
    private final CodeNode origin;
    /**
     * Number of distinct names among the resolved nodes of the graph, or -1
     * if there are none.
     */
    private final int distinctCount;
    /**
     * The name of this wrapper; falls back to the graph's string form.
     */
    private String name;
    /**
     * The owner of this wrapper.
     */
    private GraphProviderOwner owner;

    /**
     * Counts the distinct names among the nodes that resolve, so duplicates count once.
     * Nodes that do not resolve are skipped, and nodes after them are still counted.
     */
    public GraphletWrapper(Graphlet graph, CodeNode origin) {
        this.graph = graph;
        this.origin = origin;

        // collect the distinct names of the nodes involved
        Set distinctNames = new HashSet();
        for (Object node : graph.getNodes()) {
            CodeNode cls = NodeResolver.resolveNode(node);

            // skip nodes that do not resolve
            if (cls == null) {
                continue;
            }

            distinctNames.add(cls.getName());
        }

        // An empty count becomes -1, e.g. when no node resolves, so callers can
        // tell no resolved nodes from a real count.
        distinctCount = (distinctNames.size() > 0) ? distinctNames.size() : -1;
    }

    public Graphlet getGraph() {
        return graph;
    }

    @Override
    public Graph getUnderlyingGraph() {
        return graph.getGraph();
    }

    @Override
    public int getNodeCount() {
        return graph.getNodes().size();
    }

    @Override
    public void release() {
        graph.release();
    }

    public int getDistinctCount() {
        return distinctCount;
    }

    @Override
    public CodeNode getOrigin() {
        // The origin may be null when the wrapper is built; null is then returned.
        if (origin == null) {
            return null;
        }
        return origin;
    }

    @Override
    public GraphProviderOwner getOwner() {
        return owner;
    }

    public void setOwner(GraphProviderOwner owner) {
        this.owner = owner;
    }

    public String getName() {
        // Without a name set, the graph's own string form is used, so toString is never null
        // unless the graph's is.
        return (name != null) ? name : graph.toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return getName();
    }

    @Override
    public String getUnavailableMessage() {
        return "GraphletWrapper: graph not available";
    }

    @Override
    public boolean isAvailable() {
        // Always available, so getUnavailableMessage is not expected to be shown for this
        // provider.
        return true;
    }
}
