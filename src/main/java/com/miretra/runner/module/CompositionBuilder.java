/*
 * Builds the module tree for a flavor's graph model. transformNames may first rename root modules
 * and rebuild the graph; build then takes the flavor from the model's source, sets the separator
 * and edge labels from it, adds a tree node for each visible flavor node and each composite entry,
 * and lays the tree out with a policy arranger. The model field stays null until build runs, and
 * createArranger throws before then.
 */
package com.miretra.runner.module;

import com.miretra.flavor.runner.FlavorNode;
import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorHolder;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeArranger;
import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.foundation.hiView.layout.CompositeNode;
import com.miretra.foundation.hiView.layout.CompositeSpec;
import com.miretra.foundation.hiView.layout.PolicyArranger;
import com.miretra.foundation.xb.CompositeEntry;
import com.miretra.foundation.xb.TransformModel;
import com.miretra.foundation.xb.XBModel;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.progress.ProgressTask;
import com.miretra.util.transform.Transformation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompositionBuilder extends ModelTreeBuilder {
    /**
     * Held per instance, so each build sets the style and separator for this builder only.
     */
    private final StyleDelegate styleDelegate = new StyleDelegate();
    /**
     * Starts as '?' and is replaced by the flavor's module separator on each build.
     */
    private char separator = '?';
    private Flavor model = null;

    @Override
    public String builderName() {
        return "Composition";
    }

    @Override
    public NodeLabelProvider labelProvider() {
        return styleDelegate;
    }

    @Override
    public char nodeSeparator() {
        return separator;
    }

    @Override
    protected ModelTree build(XBModel graphModel, ModelTree modelTree, ProgressMonitor progressMonitor, ModelTreeBuilder modelBuilder) {
        this.parentBuilder = modelBuilder;
        // The source must be a FlavorHolder; the flavor stored here is also what createArranger
        // needs later.
        this.model = ((FlavorHolder) graphModel.source).getFlavor();
        separator = new CompositionPolicy(this, this.model, null).pathSeparator();
        styleDelegate.setDelegate(this.model.getDependencyTypes());
        ModelTree tree = new ModelTree(graphModel, this);
        // Progress advances one step per graph node, including nodes that produce no tree node.
        ProgressTask task = new ProgressTask(progressMonitor, "Populating model", graphModel.graph.nodes().size());
        progressMonitor.begin(task);
        NodeIterator graphNodeIterator = graphModel.graph.nodes();
        while (graphNodeIterator.hasNext()) {
            GraphNode graphNode = graphNodeIterator.next();
            // Flavor nodes become module nodes under their parents; composite entries hang
            // directly under the root; other node data is skipped.
            if (graphNode.data instanceof FlavorNode) {
                buildNode(tree, graphNode);
            } else if (graphNode.data instanceof CompositeEntry) {
                buildCompositeNode(tree, graphModel.graph, (CompositeEntry) graphNode.data);
            }
            progressMonitor.step(task, true);
        }
        createArranger((CodeNode) null).arrange(tree);
        return tree;
    }

    /**
     * Renames the module-level items before the tree is built: a transformation gives the item its
     * pattern names, and each item inside the one it names, the name its replacement makes. A new
     * name that another item has already is made unique (the clash is resolved).
     */
    @Override
    protected XBModel transformNames(XBModel graphModel, List transformations) {
        char separator = ((FlavorHolder) graphModel.source).getFlavor().getModuleSeparator();
        Set<String> names = new HashSet<String>();
        Map<FlavorNode, String> renamed = new LinkedHashMap<FlavorNode, String>();
        NodeIterator graphNodeIterator = graphModel.graph.nodes();
        while (graphNodeIterator.hasNext()) {
            Object data = graphNodeIterator.next().data;
            // Only root flavor nodes are renamed; nested ones follow through copy. Transformations
            // apply in list order, each to the previous result: with pattern "a", separator '.'
            // and replacement "x", "a" becomes "x" and "a.b" becomes "x.b", while "ab" stays.
            if (data instanceof FlavorNode && ((FlavorNode) data).isRoot()) {
                String name = ((FlavorNode) data).data.path;
                for (Object o : transformations) {
                    Transformation t = (Transformation) o;
                    if (t.getReplacement() != null && (name.equals(t.getPattern()) || name.startsWith(t.getPattern() + separator))) {
                        name = t.getReplacement() + name.substring(t.getPattern().length());
                    }
                }
                // Unchanged names are reserved first, so a renamed item never takes a name an
                // untouched root keeps.
                if (name.equals(((FlavorNode) data).data.path)) {
                    names.add(name);
                } else {
                    renamed.put((FlavorNode) data, name);
                }
            }
        }
        // Without any renaming the original model is returned as is.
        if (renamed.isEmpty()) {
            return graphModel;
        }
        Map<Object, Object> copies = new HashMap<Object, Object>();
        for (Map.Entry<FlavorNode, String> entry : renamed.entrySet()) {
            String name = entry.getValue();
            // Renamed items claim names in graph order; a clash tries suffixes from _2 upward, so
            // taken "x" becomes "x_2", then "x_3", and the last argument records whether a suffix
            // was needed.
            for (int i = 2; !names.add(name); i++) {
                name = entry.getValue() + "_" + i;
            }
            copies.put(entry.getKey(), new TransformedNode(entry.getKey(), name, !name.equals(entry.getValue())));
        }
        // The new graph has one node per old node, holding the copy where one exists, and each
        // edge is recreated between the matching new nodes with the same data.
        Graph graph = new Graph();
        Map<GraphNode, GraphNode> graphNodes = new HashMap<GraphNode, GraphNode>();
        graphNodeIterator = graphModel.graph.nodes();
        while (graphNodeIterator.hasNext()) {
            GraphNode graphNode = graphNodeIterator.next();
            graphNodes.put(graphNode, graph.addNode(copy(graphNode.data, copies)));
        }
        for (GraphEdge edge : graphModel.graph.getEdges()) {
            GraphEdge copy = graphNodes.get(edge.from).edgeTo(graphNodes.get(edge.to));
            copy.data = edge.data;
            // addType is called once per unit of the old edge's weight, each time with its flags.
            for (int i = 0; i < edge.getWeight(); i++) {
                copy.addType(edge.getFlags());
            }
        }
        TransformModel transformModel = new TransformModel(graph, graphModel.source, 1);
        transformModel.setBaseline(graphModel.getBaseline());
        return transformModel;
    }

    /* The item, or its copy where it is inside a renamed one. */
    private static Object copy(Object data, Map<Object, Object> copies) {
        Object copy = copies.get(data);
        // Nested nodes are copied only when an ancestor was renamed: copy recurses up the parents,
        // and a changed parent gives a new FlavorNode under it with the old state, cached so later
        // lookups, such as its children's, reuse it.
        if (copy == null && data instanceof FlavorNode && !((FlavorNode) data).isRoot()) {
            FlavorNode nodeData = (FlavorNode) data;
            FlavorNode parent = (FlavorNode) copy(nodeData.getParent(), copies);
            // Identity comparison: an unchanged parent means no renamed ancestor, so the original
            // data is returned.
            if (parent != nodeData.getParent()) {
                copy = new FlavorNode(TransformedNode.item(nodeData.data, parent.data, nodeData.data.path), parent);
                ((FlavorNode) copy).setState(nodeData.getState());
                copies.put(data, copy);
            }
        }
        return copy != null ? copy : data;
    }

    @Override
    public final NodeArranger createArranger(CodeNode codeNode) {
        if (this.model != null) {
            return new PolicyArranger(new CompositionPolicy(this, this.model, codeNode), MetaPackage.getInstance().moduleGroup);
        }
        throw new UnsupportedOperationException();
    }

    /* Creates the node for the given graph node, creating its parents first; hidden nodes are skipped. */
    private CodeNode buildNode(ModelTree modelTree, GraphNode graphNode) {
        FlavorNode nodeData = (FlavorNode) graphNode.data;
        // A child of a hidden node is still created but attached to no parent, since the recursive
        // call for the parent returns null.
        if (nodeData.isHidden()) {
            return null;
        }
        // Looking the node up by id first keeps a parent built earlier through recursion from
        // being created twice.
        CodeNode codeNode = modelTree.findNode(nodeData.getId(), false);
        if (codeNode == null) {
            codeNode = new ModuleNode(graphNode);
            CodeNode parent = nodeData.getParent() != null ? buildNode(modelTree, graphNode.graph().getNode(nodeData.getParent().getId(), true)) : modelTree.root;
            if (parent != null) {
                parent.addChild(codeNode);
            }
        }
        return codeNode;
    }

    private CompositeNode buildCompositeNode(ModelTree modelTree, Graph graph, CompositeEntry entry) {
        // The entry's key serves both as the tree lookup key and as the CompositeSpec; each
        // composite is created once and added under the root.
        CompositeNode compositeNode = (CompositeNode) modelTree.getNode(entry.key());
        if (compositeNode == null) {
            compositeNode = new CompositeNode(graph.getNode(entry.key(), true), (CompositeSpec) entry.key());
            modelTree.root.addChild(compositeNode);
        }
        return compositeNode;
    }
}
