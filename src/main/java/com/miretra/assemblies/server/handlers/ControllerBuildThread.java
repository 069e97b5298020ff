/*
 * Runs one model build for a build id and reports progress through a BuildResult held in a shared
 * map. execute registers the result, then either calls run on the caller's thread or starts a new
 * one, returning the same object that run keeps updating. run parses by parsing type, restructures
 * the model tree if none exists, then prepares layering. BuildProgressListener reads the same map
 * entry to advance progress while parsing.
 */
package com.miretra.assemblies.server.handlers;

import com.miretra.foundation.codemap.CodemapOrdering;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.layering.BreakoutBuilder;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.commands.LayeringInitCommand;
import com.miretra.foundation.layering.runtime.PhysicalLayeringSystem;
import com.miretra.foundation.restructuring.core.RestructuringHelper;
import com.miretra.foundation.xb.XBModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ProjectParser;
import com.miretra.util.Constants;

import java.util.Map;

/**
 * A parse thread that builds the model and its layering data in response to a build request.
 *
 */
public class ControllerBuildThread extends Thread {

    /**
     * One static ordering instance is handed to every physical layering system prepared here, so
     * all builds share it.
     */
    protected static final CodemapOrdering sharedCodeMap = new CodemapOrdering();  //the shared instance
    private final String projectFile;
    private final ProjectFile model;
    final Map<Integer, BuildResult> results;
    private final String parsingType;
    final int buildId;

    public ControllerBuildThread(String projectFile, ProjectFile model, Map<Integer, BuildResult> results, String parsingType, int buildId) {
        this.projectFile = projectFile;
        this.model = model;
        this.results = results;
        this.parsingType = parsingType;
        this.buildId = buildId;
    }

    public BuildResult execute(boolean waitSync) {
        String benchmarkID = "ControllerHandlerBuilder.execute() " + waitSync;
        Constants.pushBenchmark(benchmarkID);

        // The benchmark is popped in finally, so it stays balanced even if registering throws. The
        // fifth constructor argument is true only when a model exists but has no xbase model yet.
        try {
            //register the build result, then build the model
            BuildResult curResult = new BuildResult(projectFile, buildId, this.parsingType, waitSync,
                    model != null && model.getXBaseModel() == null, "build");
            // The result must be in the map before run or start, because run looks it up by
            // buildId and skips the whole build if it is missing.
            results.put(buildId, curResult);

            //build the model either in this thread (sync) or in a new one (async)
            if (waitSync)
                run();
            else
                start();

            // When started asynchronously, this object is returned while run still updates it, so
            // its percent and error can still change.
            return curResult;
        } finally {
            Constants.popBenchmark(benchmarkID);
        }
    }

    @Override
    public synchronized void run() {
        BuildResult b = results.get(buildId);
        if (b == null)
            return;

        // Any exception below, including the IllegalArgumentException for an unknown parsing type,
        // is recorded on the result as a build error instead of being propagated.
        try {

            b.setPercentDone(10);   //before build starts
            NodeFactory f = ClientContext2.getInstance().getNodeFactory();
            // Bypass skips parsing and relies on an already loaded xbase model; without one it
            // returns early, and finally still marks 100.
            if ("bypass".equals(this.parsingType)) { //trust the model is populated already

                if (model == null || model.getXBaseModel() == null) {
                    HeadwayLogger.info("PARSING_BYPASS resulted in skip as no project or xbase loaded");
                    return;
                }
                HeadwayLogger.info("PARSING_BYPASS validated so parsing will be bypassed");
            } else {
                // Incremental and full differ only in the second parser argument, 1 versus 0; both
                // advance progress by one per event up to 40 through BuildProgressListener.
                if ("incremental".equals(this.parsingType)) {
                    ProjectParser parser = new ProjectParser(model, 1);
                    parser.setProgressListener(new BuildProgressListener(this));
                    parser.parse();
                } else if ("full".equals(this.parsingType)) {
                    ProjectParser parser = new ProjectParser(model, 0);
                    parser.setProgressListener(new BuildProgressListener(this));
                    parser.parse();
                } else if ("clean".equals(this.parsingType)) {
                    // Clean discards the model and stops, so no restructuring or layering runs and
                    // progress jumps straight to 100.
                    if (model != null)
                        model.discard(0);
                    return;
                } else
                    throw new IllegalArgumentException("Unknown argument for parsing type: " + this.parsingType);
            }
            b.setPercentDone(40); //before restructuring starts

            XBModel data = model.getXBaseModel();

            //get the model tree, generating it if not yet present
            ModelTree rootNode = model.getModelTree(f);
            // Restructuring runs only when the model holds no tree for this node factory; an
            // existing tree is reused as it is, and the old tree is cleared before the new one is
            // stored.
            if (rootNode == null) {
                rootNode = RestructuringHelper.restructure(data, rootNode, f, null, null, null, null);
                model.setModelTree((ModelTree) null);
                model.putModelTree(f, rootNode);
            }
            b.setPercentDone(60); //before layers start
            //now perform any further layering analysis
            try {
                if (model.getSettings().getPhysicalLayeringSystem() != null) {
                    PhysicalLayeringSystem plsys = (PhysicalLayeringSystem) model.getSettings().getPhysicalLayeringSystem();
                    plsys.setOrdering(ControllerBuildThread.sharedCodeMap);
                    plsys.setModel(model.getLanguagePack().getHiViewSource(), rootNode);

                    // With no layering models, a one-level breakout of the root is installed as a
                    // default model named "Structure Spec".
                    if (plsys.getLayeringModelCount() == 0) { //add structure spec if no other exists
                        BreakoutBuilder bb = new BreakoutBuilder(ClientContext2.getInstance());
                        bb.setSingleNode(rootNode.getRoot());
                        bb.setDepth(1);
                        LayeringModel plModel = bb.buildDiagram(plsys);
                        plModel.setName("Structure Spec");
                        plsys.execute(new LayeringInitCommand(plsys, plModel, true));
                    }

                    //build up the indexes
                    plsys.buildIndexes();
                }
            } catch (Exception e) {
                // A layering failure is recorded as an error but keeps the parsed model and stored
                // tree.
                b.setError("Cannot perform analysis. Possibly corrupt data (" + e.getMessage() + "). Skipping.");
            }

        } catch (Exception e) {
            HeadwayLogger.severe("Error creating issues " + e.toString());
            HeadwayLogger.logStackTrace(e);
            b.setError(new String("Build error: " + e.toString()));
        } finally {
            // Reached on every path after the entry lookup, including early returns and errors, so
            // pollers always see completion.
            b.setPercentDone(100);
        }
    }

}
