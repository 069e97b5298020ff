package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.BuildContext;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.GraphCodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.foundation.hiView.NodeDescription;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.foundation.layering.LayerContainer;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.xb.XBModel;
import com.miretra.foundation.xb.ModelOwner;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.config.Config;

import java.util.List;

/**
 * A builder that takes a {@link LayerContainer} and builds a model where each
 * code cell is represented by a {@link CellMetaNode}.
 */
public class LayeringBuilder extends ModelTreeBuilder implements ModelOwner {

    private final XBModel hostModel;

    /**
     * The "model tree"
     */
    private final MetaResolver metaModel;

    /**
     * The source model to use to get the current names of nodes.
     */
    private final ModelTree sourceModel;

    private final LayeringContext layeringContext;

    private final NodeFactory nodeFactory;

    private final boolean strict = false;

    /**
     * If <tt>true</tt>, rather than leave nodes in a flat list we
     * add namespace folders.
     */
    public final boolean organiseHierarchyBeyondMetas;

    @Override
    public char getSeparator() {
        return separator;
    }

    private final char separator;

    public LayeringBuilder(Graph graph) {
        this.hostModel = new XBModel(graph, this);
        this.sourceModel = null;
        this.layeringContext = null;
        this.nodeFactory = null;
        this.metaModel = new MetaResolver(this, this.hostModel, this);
        this.organiseHierarchyBeyondMetas = false;
        separator = '?';
    }

    /**
     * What makes a node a better match that another. We go by length.
     */
    boolean isBetterMatch(CodeNode betterNeighbour, CodeNode lesserNeighbour) {
        if (lesserNeighbour == null)
            return false;

        if (betterNeighbour == null)
            return true;

        // The node with the longer toString counts as the better match, so a longer qualified
        // prefix wins over a shorter one.
        if (lesserNeighbour.toString().length() > betterNeighbour.toString().length())
            return true;

        return false;
    }


    /**
     * Constructor where the host model is derived from a source model.
     *
     * @param organiseHierarchyBeyondMetas If <tt>true</tt>, the nodes matching layer filters will be
     *                                     collapsed to minimise depth. Singular node name sequences will be "chained".
     */
    public LayeringBuilder(ModelTree tree, LayeringContext layeringContext, NodeFactory nodeFactory,
                           boolean organiseHierarchyBeyondMetas) {
        this.hostModel = tree.graphModel;
        this.sourceModel = tree;
        this.layeringContext = layeringContext;
        this.nodeFactory = nodeFactory;
        this.organiseHierarchyBeyondMetas = organiseHierarchyBeyondMetas;

        separator = tree.getFactory().getSeparator();

        this.metaModel = new MetaResolver(this, this.hostModel, this);
        this.metaModel.setProperty("organiseHierarchyBeyondMetas", Boolean.valueOf(organiseHierarchyBeyondMetas));
    }

    /**
     * Builds the meta nodes for all cells of the given container.
     */
    public void buildAll(LayerContainer layer) {
        // The raw cast assumes every cell the container returns is a LayerRow; any other type
        // fails with a ClassCastException here.
        for (LayerRow row : (List<LayerRow>) (List) layer.getCells(false)) {
            buildNodeTree(row, metaModel.root, "");
        }
    }

    /**
     * Builds the meta nodes for all cells of the diagram.
     */
    public void setPerspective(LayeringNode perspective) {
        buildAll(perspective);
    }

    /**
     * Builds the node for the row, then recurses down to its sub-rows.
     */
    public CellMetaNode buildNode(LayerRow row) {
        return buildNodeTree(row, metaModel.root, "");

    }

    private CellMetaNode buildNodeTree(LayerRow row, CodeNode p, String indent) {
        // create the CellMetaNode and add it to the parent
        CellMetaNode cellHolder = new CellMetaNode(row);
        // The label and id are copied only when both a source model and a context exist, which is
        // never the case with the graph-only constructor.
        if (sourceModel != null && layeringContext != null) {
            // take the label and id from the matching source node
            CodeNode matchedNode = layeringContext.findNode(row.getMatch(), sourceModel);
            if (matchedNode != null) {
                cellHolder.setLabel(matchedNode.getType());
                cellHolder.setId(matchedNode.getId());
            }
        }
        p.addChild(cellHolder);

        // Cells are registered by row id so MetaResolver.findById can fall back to them when the
        // model itself has no node under that id.
        metaModel.cellsById.put(row.getUid(), cellHolder);

        for (GraphNode graphNode : (List<GraphNode>) (List) row.getChildren()) {
            Object found = sourceModel != null ? sourceModel.getCodeNode(graphNode) : graphNode.data;
            if (found instanceof GraphCodeNode) {
                GraphCodeNode entity = (GraphCodeNode) found;
                // An entity already wrapped somewhere in the meta model is skipped, so a graph
                // node appears under at most one cell.
                if (metaModel.findByGraphNode(graphNode) == null) {
                    EntityMetaNode entityHolder = new EntityMetaNode(graphNode, entity);
                    cellHolder.addChild(entityHolder);
                    if (entity.hasChildren())
                        attachChildren(entityHolder, entity);
                }
            } else {
                if (graphNode.data != null)
                    HeadwayLogger.warning(indent + "    " + "No EntityNode instance found: "
                            + graphNode.data.getClass().getName());
                else
                    HeadwayLogger.warning(indent + "    "
                            + "No EntityNode found: node.object is NULL");
            }
        }

        if (organiseHierarchyBeyondMetas) {

            // we take nodes out of their container packages

            nodeFactory.forNode(cellHolder).expand(cellHolder);

            // max num splits
            long chunks = cellHolder.getNameTokenCount();

            // use the number of separators in the match pattern, if there is one
            if (row.getMatch() != null && row.getMatch().getPattern() != null) {
                // Counting separators in the pattern sets the depth: a pattern "a.b.c" with '.' as
                // separator gives 2, so at most one level is collapsed.
                chunks = row.getMatch().getPattern().chars().filter(c -> c == separator).count();
            }

            // Each pass lifts the children of one lone namespace node into the cell; it stops once
            // the cell has zero or several children.
            for (int numSubLevels = 0; numSubLevels < (chunks - 1); numSubLevels++) {
                // collapse levels, but not if there are siblings
                List siblings = cellHolder.getChildren();
                if (siblings.size() != 1)
                    break;

                CodeNode namespaceChild = (CodeNode) siblings.get(0);
                // When the lone child is itself an entity or cell wrapper, nothing is moved, yet
                // the loop keeps running until its bound is reached.
                if (!(namespaceChild instanceof EntityMetaNode) && !(namespaceChild instanceof CellMetaNode)) {
                    // detach the namespace node
                    attachNode(null, namespaceChild);

                    // now move the namespace's children to be children of the metanode
                    for (CodeNode sib : namespaceChild.getChildren()) {
                        attachNode(cellHolder, sib);
                    }
                }
            }
        }

        // recurse for sub-layers
        if (row.hasSubRows()) {
            // Sub-rows go under this cell, and the deeper indent indents their warnings by four
            // more spaces.
            for (LayerRow subRow : (List<LayerRow>) (List) row.getSubRows().getCells(false)) {
                // recurse for each child row
                buildNodeTree(subRow, cellHolder, indent + "    ");
            }
        }
        return cellHolder;
    }

    private void attachNode(CodeNode newParent, CodeNode child) {
        // look up the node registered under the child's id
        CodeNode registered = metaModel.findById(child.getId(), true);
        // A node found by id that differs from the child is taken to be a second copy; that copy
        // is detached and added back to its own parent after the child is detached.
        boolean hasClone = (registered != child) ? true : false;

        child.detach(true, metaModel);

        if (hasClone) {
            // detach the node found by id and add it back to its parent
            CodeNode parentOfClone = registered.getParent();
            registered.detach(true, metaModel);
            parentOfClone.addChild(registered);
        }

        // A null parent only detaches the child, which is how the namespace node is removed before
        // its children are moved.
        if (newParent != null) {
            // parent attach
            newParent.addChild(child);
        }
    }

    private void attachChildren(EntityMetaNode parent, GraphCodeNode entityNode) {
        for (GraphCodeNode childNode : (List<GraphCodeNode>) (List) entityNode.getChildren()) {
            EntityMetaNode childWrapper = new EntityMetaNode(childNode.graphNode(), childNode);
            parent.addChild(childWrapper);
            if (childNode.hasChildren())
                // recurse
                attachChildren(childWrapper, childNode);
        }
    }

    /**
     * @return The model tree associated with this.
     */
    public ModelTree getModel() {
        return metaModel;
    }

    @Override
    public NodeDescription describe(CodeNode n) {
        throw new UnsupportedOperationException();
    }

    @Override
    public XBModel transform(XBModel model,
                               Config config) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isDynamic() {
        return false;
    }

    @Override
    public boolean isTransient() {
        return false;
    }

    @Override
    public String getTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public NodeLabelProvider getLabelProvider() {
        return null;
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    protected ModelTree build(XBModel model, ModelTree modelTree,
                              Config config, BuildContext context) {
        this.buildContext = context;
        throw new UnsupportedOperationException();
    }
}
