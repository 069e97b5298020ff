/*
 * Handles "findByRealName" by rewriting each sourceNames value into a real name and looking it up
 * in the view. The found nodes are exposed in a freshly reset and collapsed layering and then
 * focused. The protected fields are filled from the request during exposeNodes and read by
 * exposeNode, which lets FindByIdsOpHandler reuse the same exposure path. The matched flag records
 * whether the latest lookup was exact and picks the status message of the reply. When
 * exposeDependents is true, the nodes at both ends of each exposed node's dependencies are exposed
 * too, each lifted to an ancestor of the current node's type.
 */
package com.miretra.foundation.codemap.ops;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.foundation.codemap.actions.CollapseModelAction;
import com.miretra.foundation.codemap.actions.ExposeNodeAction;
import com.miretra.foundation.dependency.Dependency;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.NodeLookupResult;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Constants;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.JsonObjectBuilder;

public class FindByRealNameOpHandler extends OpHandler{

    /**
     * These request flag arrays are copied from params in exposeNodes; only their first element is
     * ever read.
     */
    protected String[] expandTarget;
    protected String[] expandPartitions;
    protected String[] exposeDependents;
    /**
     * Set from params by handle here and in FindByIdsOpHandler; a missing value counts as true.
     */
    protected String[] focusOnTarget; //default true
    @Deprecated
    protected String[] focusOnPattern;
    /**
     * Reset to false at the start of each handle and then set to result.exact by every
     * resolveRealName call that gets a result. With several names it therefore reflects the last
     * lookup that returned something, or the focus pattern lookup if that ran.
     */
    private boolean matched;
    
    public static String actionName = "findByRealName";

    @Override
    public boolean handlesAction(String action) {
        return actionName.equals(action);
    }

    @Override
    public void printHelp(PrintWriter writer) {
        writer.println("<li>?action=" + actionName + ": given a FQName parameter, reset and make it the focus of the LSM.</li>");
        writer.println("<ul>");
        writer.println("<li> &fqname=proj.com.x.a.z.method(parms):returnType => FqName to find.</li>");
        writer.println("<li>    example: JUnit.junit.runner.ClassPathTestCollector.isTestClass(JUnit.java.lang.String):boolean </li>");
        writer.println("<li> &expandTarget=? => true or false</li>");
        writer.println("<li> &expandPartitions=? => true or false</li>");
        writer.println("<li> &expandDepends=? => default true</li>");
        writer.println("<li> &focusOnTarget=? => default true</li>");
        writer.println("</ul>");
    }
    
    @Override
    public JsonObjectBuilder handle(Map<String, String> settings, Map<String, String[]> params, OpContext context) {

        List<CodeNode> nodes = new ArrayList<CodeNode>();
        List<CodeNode> pointTo = new ArrayList<CodeNode>();
                    
        Constants.pushBenchmark ("OpHandler_FindByRealName.perform()");
    
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        Gson gson = builder.create();

        String[] xSourceNames = params.get("sourceNames");
        // The names are joined only for the log line.
        String sList = "";
        if (xSourceNames != null) {
            for (String s : xSourceNames) {
                sList += s+" ; ";
            }
        }
        HeadwayLogger.info(" Source Names provided: " + sList);

        matched = false;

        focusOnTarget = params.get("focusOnTarget");
        // Focus defaults to on. Only a present first value that is not "true" turns it off, so
        // focusOnTarget=false gives false and an absent parameter gives true.
        boolean focusNodeBoolean = !(focusOnTarget != null && focusOnTarget[0] != null && !Boolean.parseBoolean(focusOnTarget[0])); //if not given = true, if given and false = false, else true.

        // An absent parameter or an empty first value falls back to the name "root". Only the
        // first value is tested, so empty later values are still looked up.
        if (xSourceNames == null || xSourceNames[0].equals("")) {
            HeadwayLogger.info(" Nodes = null or empty, using root as sourcename.");
            CodeNode n = findNodeByName(context, "root");
            if (n != null) {
                nodes.add( n);
                if (focusNodeBoolean) {
                    pointTo.add( n);
                }
            }
        } else {
            // Names that resolve to nothing are dropped without a message; the rest keep their
            // request order.
            for (String s: xSourceNames) {
                CodeNode n = findNodeByName(context, s);
                if (n != null) {
                    nodes.add( n);
                    if (focusNodeBoolean) {
                        pointTo.add( n);
                    }
                }
            }
        }
            
        if (nodes.isEmpty()) {
            HeadwayLogger.info("No node found for that name, returning current view. ");
        }

        // A focus pattern adds one more focus target, but only when its lookup was exact. It is
        // not added to nodes, so it is focused without being exposed. Its lookup also overwrites
        // matched, so it then decides the reply status.
        focusOnPattern = params.get("focusOnPattern");
        String focusPattern = (focusOnPattern != null && focusOnPattern[0] != null ? focusOnPattern[0] : null);
        if (focusPattern != null && !focusPattern.trim().equals("")) {
            CodeNode n = resolveRealName(context, focusPattern);            
            if (matched && n != null) {
                pointTo.add( n);
            }
        }
            
        // This runs even when no node was found; exposeNodes resets the layering before its empty
        // check, so the layering is cleared in that case too.
        exposeNodes(context, params, nodes, pointTo);        
        
        Constants.popBenchmark("OpHandler_FindByRealName.perform()");

        JsonObjectBuilder response = toJson(context, settings);
        
        // A status is added only when no exact match was recorded. The message depends only on
        // whether sourceNames was present at all, so an empty first value counts as a given search
        // item.
        if (!matched) {
            if (xSourceNames != null) {
                response.add("status", "No bytecode found for search item - showing nearest ancestor. ");
            } else {
                response.add("status", "No search item given.");
            }
        }
        
        return response;

    }
    
    /**
     * n starts as null, so resolveRealName always runs; the method adds the benchmark push and pop
     * around it.
     */
    private CodeNode findNodeByName(OpContext context, String sourceName) { 
        
        Constants.pushBenchmark("findViaSourceName");
        
        CodeNode n = null;

        //focus on named item:
        if (n == null) {
            n = resolveRealName(context, sourceName);
        }

        HeadwayLogger.info(" Node found is: " + n);
    
        Constants.popBenchmark("findViaSourceName");
        return n;
        
    }
    
    /**
     * Rewrites the request pattern into the form lookupRealName takes, then records whether the
     * result was exact. For example, "a.B$C.m(int^~):void" becomes "a.B.C.m(int[]):void" after the
     * replacements below, and then "a.B.C.m(int[])" after the cut at the colon.
     */
    private CodeNode resolveRealName(OpContext context, String xPattern) {
        
        String lookupRealName = xPattern;        
        String lookupParsedRealName = lookupRealName;
        
        HeadwayLogger.info("Finding real name of: " + lookupRealName);
        lookupParsedRealName = lookupParsedRealName.replace("---", ", ");
        lookupParsedRealName = lookupParsedRealName.replace("^", "[");
        lookupParsedRealName = lookupParsedRealName.replace("~", "]");
        // The sequences ".*" and ".?" are removed outright, so "pkg.*" becomes "pkg".
        lookupParsedRealName = lookupParsedRealName.replace(".*", "");
        lookupParsedRealName = lookupParsedRealName.replace(".?", "");
        lookupParsedRealName = lookupParsedRealName.replace("$", ".");

        // Only a colon after the first character cuts the name; a name that starts with a colon
        // keeps it.
        int colonIndex = lookupParsedRealName.indexOf(":");
        if (colonIndex > 0) {
            lookupParsedRealName = lookupParsedRealName.substring(0, colonIndex);
        }
        // The raw input is compared here, so the literal "pattern" maps to "root" whatever the
        // rewriting produced.
        if (xPattern.equals("pattern")) {
            lookupParsedRealName = "root";
        }
        HeadwayLogger.info("Finding PARSED real name of: " + lookupParsedRealName);

        NodeLookupResult result = context.getViewSource().getView().lookupRealName(lookupParsedRealName);
        
        // A null result leaves matched as it was from any earlier lookup.
        if (result != null) {
            matched = result.exact;
            return result.node;
        }
        
        return null;
    }
    
    /**
     * Rebuilds the layering around the given nodes in a fixed order. It resets the layering, reads
     * the request flags into fields, collapses the whole model and exposes each node. It then
     * attaches overrides and finally adds focus for each CodeNode in pointTo, or for both ends of
     * each Dependency in it. Focus is added only after the exposure and the overrides.
     */
    protected void exposeNodes(OpContext context, Map<String, String[]> params, List<CodeNode> nodes, List pointTo) {

        Constants.pushBenchmark ("OpHandler_FindByRealName.expose()");

        //get rid of EVERYTHING!
        context.getLayering().reset((CodeNode) null, false);

        // With no nodes the method stops after the reset, before the flag fields are refreshed, so
        // they keep any values from an earlier request.
        if (nodes.size() == 0) {
            return;
        }

        expandTarget = params.get("expandTarget");
        expandPartitions = params.get("expandPartitions");
        exposeDependents = params.get("exposeDependents");
        
        // Collects each node exposed by exposeNode in this call, and exposeDependentsOf skips
        // targets found here. Dependents themselves are not added, so a dependent reached from two
        // nodes is exposed twice.
        ArrayList<CodeNode> expanded = new ArrayList<CodeNode>();

        //Collapse the whole model before exposing the nodes.
        new CollapseModelAction(context.getLayering().getRootLayer()).execute();
    
        for (Iterator iNodes = nodes.iterator(); iNodes.hasNext();) {
            CodeNode cCurrent = (CodeNode) iNodes.next();                
            exposeNode(context, expanded, cCurrent);                
        }
        
        context.getLayering().attachOverrides();

        if (pointTo != null) {
            for (Iterator iterator = pointTo.iterator(); iterator.hasNext();) {
                Object object = iterator.next();
                if (object instanceof CodeNode) {
                    CodeNode p = (CodeNode)object;
                    focusNode(context, p.getId());
                } else if (object instanceof Dependency) {
                    Dependency arc = (Dependency)object;
                    focusNode(context, arc.getEnd(Dependency.FROM).getId());
                    focusNode(context, arc.getEnd(Dependency.TO).getId());
                }
            }
        }
        
        Constants.popBenchmark ("OpHandler_FindByRealName.expose()");

    }

    private void focusNode(OpContext context, long id) {
        
        StringBuffer modelIDs = new StringBuffer();

        context.getLayering().addFocus(id);
        modelIDs.append(id);

        HeadwayLogger.info(" focussed node(s): " + modelIDs.toString());
    }

    /**
     * Exposes one node with the request's expandPartitions and expandTarget flags, both false when
     * absent. When exposeDependents parses as true, it then exposes the node's dependents for the
     * TO end first and the FROM end second.
     */
    private void exposeNode(OpContext context, List<CodeNode> expanded, CodeNode cCurrent) {
        
        //STEP 1: expand the cells we want to see:
        
        //If the attribute is not given default to false.
        
        expanded.add(cCurrent);
       
        
        ExposeNodeAction refresher = new ExposeNodeAction(cCurrent, context.getLayering().getRootLayer(),
                expandPartitions != null && expandPartitions[0] != null ? Boolean.parseBoolean(expandPartitions[0]) : false,
                expandTarget != null && expandTarget[0] != null ? Boolean.parseBoolean(expandTarget[0]) : false,
                context.getLayering().expansionPolicy,
                false);
        refresher.execute();
        
            
            
        //STEP 2: expose the dependents of the node, at both ends of the dependency relation:
        
        if (exposeDependents != null && exposeDependents[0] != null) {
            if (Boolean.parseBoolean(exposeDependents[0])) {
                HeadwayLogger.info(" Dependents will be exposed, since " + exposeDependents[0]);
                //Expand to the Node that is (or is the first ancestor to be) drawn as the source of the dependent and target.
                
                exposeDependentsOf(context, expanded, cCurrent, Dependency.TO);
                exposeDependentsOf(context, expanded, cCurrent, Dependency.FROM);
                
            } else {
                HeadwayLogger.info(" Dependents will NOT be expanded.");
            }
        } else {
            HeadwayLogger.info(" Expand dependents is null.");
        }
    }


    /**
     * Picks a target to expose for each node at the given end of the current node's dependencies.
     * If the current node is not top level, the target is the topmost chain of ancestors that
     * share the current node's type. Otherwise it is the nearest ancestor or self of that type.
     * Nodes already in expanded are skipped, and excluded or null current nodes do nothing.
     */
    private void exposeDependentsOf(OpContext context, List<CodeNode> expanded, CodeNode cCurrent, byte endPoint) {
        if (cCurrent == null) return;
        if (cCurrent.isExcluded()) return;
        
        boolean keepMovingUp = !cCurrent.isTopLevel();
        
        //dependencies of the current node at the given end
        Dependency query;        
        
        
        // For TO the current node goes in the first constructor argument, for FROM in the second;
        // the nodes are then read from query.getNodes at that same endPoint.
        if (endPoint == Dependency.TO) {
            query = new Dependency(cCurrent, null, true);
        } else {
            query = new Dependency(null, cCurrent, true);
        }
        
        for (Iterator<CodeNode> iKids = query.getNodes(endPoint).iterator(); iKids.hasNext();) {
            CodeNode cDependentLeaf = iKids.next ();                                    
            

            CodeNode cDependentTarget = null;
                        
            if (keepMovingUp) {
                //Case A: Move up to the top-most ancestor of the same type
                cDependentTarget = findTopmostAncestor(cCurrent.getType(), cDependentLeaf);
            } else {
                cDependentTarget = findNearestAncestor(cCurrent.getType(), cDependentLeaf);
            }

            // Only findNearestAncestor can return null here, because findTopmostAncestor returns
            // at least its start node. Then, if the current node's parent is not top level, the
            // topmost same-type ancestor of the leaf is tried; otherwise the dependent leaf itself
            // is used.
            if (cDependentTarget == null) {
                // pessimistic, go maximally general
                if (!cCurrent.getParent().isTopLevel()) {
                    CodeNode nUp = findTopmostAncestor(cCurrent.getType(), cDependentLeaf);
                    cDependentTarget = (nUp == null ? cDependentLeaf : nUp);
                } else {                
                    cDependentTarget = cDependentLeaf;
                }
            }

            if (cDependentTarget != null && !expanded.contains( cDependentTarget)) {
                // When the current node is not a leaf, the dependent target is exposed with target
                // expansion. Partitions are never expanded for dependents.
                Boolean b = !cCurrent.isLeaf();
                ExposeNodeAction refresher = new ExposeNodeAction(cDependentTarget, context.getLayering().getRootLayer(), false, b,
                    context.getLayering().expansionPolicy, true);
                refresher.execute();
            }
        }
    }

    /**
     * Climbs while the parent exists, is not top level and has type ofType, and returns the
     * highest such node. The start node is returned as it is, whatever its type. For example, a
     * method whose parent class has ofType and whose grandparent is a top-level node returns that
     * class.
     */
    protected CodeNode findTopmostAncestor (String ofType, CodeNode startFrom) {
        CodeNode nUp = startFrom;
        if (nUp.getParent() != null && !nUp.getParent().isTopLevel()) {
            if (nUp.getParent().getType().equals(ofType)) {
                nUp = findTopmostAncestor(ofType, nUp.getParent());
            }
        }
        return nUp;
    }

    /**
     * Returns the start node or its nearest ancestor whose type equals ofType, or null when the
     * chain runs out. Unlike findTopmostAncestor it checks the start node itself and does not stop
     * at top-level nodes.
     */
    private CodeNode findNearestAncestor (String ofType, CodeNode startFrom) {
        CodeNode nUp = startFrom;
        if (nUp.getType().equals(ofType)) {
            return nUp;
        } else {
            //try next up            
            if (nUp.getParent() != null) {
                return findNearestAncestor(ofType, nUp.getParent());
            } else {
                return null;
            }
        }
    }
}
