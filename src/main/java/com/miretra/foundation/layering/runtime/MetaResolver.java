package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.hiView.NodeLookupResult;
import com.miretra.foundation.xb.XBModel;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * A model tree containing {@link CellMetaNode}s that represent code cells.
 */
class MetaResolver extends ModelTree {

    /**
     * Stores the {@link CellMetaNode}s created.
     */
    public final HashMap<Long, CodeNode> cellsById = new HashMap<Long, CodeNode>();

    final LayeringBuilder owner;

    public MetaResolver(LayeringBuilder _owner, XBModel host,
                        NodeFactory nf) {
        super(host, nf);
        this.owner = _owner;
    }

    /**
     * This override falls back to the {@link CellMetaNode}s created here when
     * the id isn't found in the model.
     */
    @Override
    public CodeNode findById(long id, boolean native_only) {
        // The model's own nodes take precedence; cells appear only for ids the model does not
        // know.
        CodeNode result = super.findById(id, native_only);
        if (result == null) {
            // try the cell map
            result = cellsById.get(Long.valueOf(id));
        }
        return result;
    }

    /**
     * An override to deal with meta-model names.
     */
    @Override
    public NodeLookupResult findByName(String externalName) {
        // strip .* which may be added by matching a layered container name term
        String cleanedExternalName = externalName.replace(".*", "");
        // strip .? which may be added by matching a layered container name term
        cleanedExternalName = cleanedExternalName.replace(".?", "");

        boolean foundExact = false;

        // ignore the signature, if there is one
        String namePart = null;
        // Text from the last "(" onwards is dropped for the root check only; tokenising below
        // still uses the full cleaned name.
        if (cleanedExternalName.lastIndexOf("(") != -1) {
            namePart = cleanedExternalName.substring(0, cleanedExternalName.lastIndexOf("("));
        } else {
            namePart = cleanedExternalName;
        }
        HeadwayLogger.info("(Meta Smart) Finding real name of: " + "\"" + cleanedExternalName + "\"");
        if (namePart.equals("root")) {
            HeadwayLogger.info("Root return.");
            return new NodeLookupResult(this, root, true);
        }
        CodeNode lastParent = root;
        // Each token moves one level down from the root, and the walk stops at the first token
        // with no matching child, leaving the deepest match found.
        StringTokenizer toks = new StringTokenizer(cleanedExternalName, factory.getSeparator() + "");
        while (toks.hasMoreTokens()) {
            String tok = toks.nextToken();

            // test 1: Is tok a child node?
            CodeNode n = findChild(lastParent, cleanedExternalName, tok, true);

            HeadwayLogger.info("findChild done: " + n);

            if (n != null)
                lastParent = n;
            else {
                //
                // Try again w/o skipping wrappers
                //
                foundExact = false;
                // When the wrapper shortcut finds nothing, cell wrappers are compared by their own
                // names instead.
                n = findChild(lastParent, cleanedExternalName, tok, false);

                HeadwayLogger.info("findChild (skipWrappers=false) done: " + n);

                if (n == null)
                    break;
                else
                    lastParent = n;
            }

            // we have found a node
            if (lastParent != null) {
                // test if the entire name matches
                String sa = externalName;
                if (lastParent.getType().equals("method"))
                    sa = stripSignature(sa);

                // An exact match compares the uncleaned external name, with '$' turned into the
                // separator, against the full name, the qualified name and the path in turn.
                if (lastParent.getFullName(false).replace('$', factory.getSeparator()).equals(sa)
                        || lastParent.getQualifiedName(false).replace('$', factory.getSeparator()).equals(sa)
                        || lastParent.getPath().replace('$', factory.getSeparator()).equals(sa)) {
                    foundExact = true;
                    HeadwayLogger.info("debug: foundExact!");
                    break;
                }
            }
        }

        // Reaching no deeper than the root is reported as no node, not as the root.
        if (lastParent == root)
            lastParent = null;

        return new NodeLookupResult(this, lastParent, foundExact);
    }

    /**
     * Finds the child of the given parent that matches the name, dealing with
     * {@link CellMetaNode} and {@link EntityMetaNode} wrappers. A matching method
     * node must also match the signature of the external name.
     */
    private CodeNode findChild(CodeNode parent, String externalName, String name,
                               boolean skipWrappers) {
        // firstly, if we have a cell node as parent, get the
        // single child
        if (parent instanceof CellMetaNode) {
            CellMetaNode cp = (CellMetaNode) parent;
            // A cell holding one entity of the same name is looked through, so the entity's
            // children are searched directly.
            CodeNode singleChild = cp.findSingleChild();
            if (singleChild != null) {
                parent = singleChild;
            }
        }

        if (!parent.isContainer())
            return null;

        CodeNode matchingN = null;
        boolean found = false;

        Iterator childI = parent.getChildren().iterator();
        while (childI.hasNext() && !found) {
            CodeNode node = (CodeNode) childI.next();

            if (node instanceof CellMetaNode) {
                CellMetaNode cellNode = (CellMetaNode) node;
                // if we have a wrapper with only one child, use the child...
                if ((skipWrappers || cellNode.getName(false).equals(""))
                        && (cellNode.getType().equals(cellNode.getDefaultType()))) {
                    // recurse
                    CodeNode childMatch = findChild(node, externalName, name, skipWrappers);
                    if (childMatch != null) {
                        matchingN = childMatch;
                        found = true;
                    }
                } else if (cellNode.getName(false).equals(name)) {
                    matchingN = node;
                    found = true;
                }
            } else if (node instanceof EntityMetaNode) {
                EntityMetaNode emn = (EntityMetaNode) node;
                if (emn.entity.getName(false).equals(name)) {
                    matchingN = node;
                    found = true;
                }

                if ((matchingN == null) || !found) {
                    // do external name check for entity nodes
                    String externalNameB = toBaseName(emn.entity.getQualifiedName(false));
                    // A prefix match on the qualified name is kept only when it is longer than the
                    // best so far, and it ends the search only when the name without its
                    // signature, or its head name, equals it exactly.
                    if (externalName.startsWith(externalNameB)
                            && owner.isBetterMatch(matchingN, node)) {
                        matchingN = node;
                        if (stripSignature(externalName).equals(externalNameB)) {
                            found = true;
                        } else if (node.isContainer()) {
                            // if there are children, make certain doesn't have
                            // similar name to an internal domain class
                            String externalNameH = toHeadName(externalName);
                            if (externalNameH.equals(externalNameB)) {
                                found = true;
                            }
                        }
                    } else if (externalName.startsWith(externalNameB) && node.getType().equals("method")
                            && stripSignature(externalName).equals(node.getFullName(false).replace("$", "."))
                            && parametersMatch(extractParameters(node.getFullName(true)), extractParameters(externalName))) {
                        matchingN = node;
                        found = true;
                    }

                }

            } else {
                if (node.getName(false).equals(name)) {
                    matchingN = node;
                    found = true;
                }

                if ((matchingN == null) || !found) {
                    // do external name check for other nodes

                    String externalNameB = toBaseName(node.getQualifiedName(false));

                    if (externalName.startsWith(externalNameB) && owner.isBetterMatch(matchingN, node)) {
                        matchingN = node;

                        if (stripSignature(externalName).equals(externalNameB)) {
                            found = true;
                        } else if (node.isContainer()) {

                            // if there are children, make certain doesn't have
                            // similar name to an internal domain class
                            String externalNameH = toHeadName(externalName);

                            if (externalNameH.equals(externalNameB)) {
                                found = true;
                            }
                        }
                    } else if (externalName.startsWith(externalNameB) && node.getType().equals("method")
                            && stripSignature(externalName).equals(node.getFullName(false).replace("$", "."))
                            && parametersMatch(extractParameters(node.getFullName(true)), extractParameters(externalName))) {
                        matchingN = node;
                        found = true;
                    }

                }
            }

            /*
             * a found method node must also match the signature
             */
            if ((matchingN != null) && found) {
                if (matchingN.getType().equals("method")) {
                    // A method counts as found only when both its name and its parameter list
                    // match the external name; otherwise the search goes on, though matchingN
                    // keeps this node.
                    if (!stripSignature(externalName).equals(
                            matchingN.getFullName(false).replace("$", "."))
                            || !parametersMatch(extractParameters(matchingN.getQualifiedName(true)),
                            extractParameters(externalName))) {
                        found = false;
                    }
                }
            }
        }

        return matchingN;
    }

}
