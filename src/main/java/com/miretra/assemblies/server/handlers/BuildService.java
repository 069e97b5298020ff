package com.miretra.assemblies.server.handlers;

import com.google.gson.Gson;
import com.miretra.assemblies.base.ApplicationBase;
import com.miretra.brands.Branding;
import com.miretra.foundation.codemap.CodemapManager;
import com.miretra.foundation.codemap.CodemapApi;
import com.miretra.foundation.codemap.CodemapBuilder;
import com.miretra.foundation.codemap.CodemapRuntime;
import com.miretra.foundation.codemap.commands.FocusCommand;
import com.miretra.foundation.codemap.commands.GroupingCommand;
import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.codemap.data.IDtoHinodePairResult;
import com.miretra.foundation.complexity.ComplexityAnalyzer;
import com.miretra.foundation.complexity.ComplexityResult;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.GraphVertex;
import com.miretra.foundation.graph.analysis.GraphAnalyzer;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.HiViewSource;
import com.miretra.foundation.hiView.MetaNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.hiView.config.DefaultViewConfig;
import com.miretra.foundation.hiView.nodes.OrderedNode;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.NodeResolver;
import com.miretra.foundation.layering.runtime.LayeringBuilder;
import com.miretra.foundation.layering.runtime.LayeringNode;
import com.miretra.foundation.layering.runtime.PhysicalLayeringSystem;
import com.miretra.foundation.restructuring.core.RestructureManager;
import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.foundation.restructuring.core.RestructuringHelper;
import com.miretra.foundation.xb.XBModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ClientContext;
import com.miretra.seaview.ClientContext2;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.Project;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectFile;
import com.miretra.seaview.ProjectParser;
import com.miretra.seaview.Repository;
import com.miretra.seaview.ServerContext;
import com.miretra.seaview.Snapshot;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.json.JsonUtilities;
import com.miretra.util.progress.ProgressAdapter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.jdom2.Element;

/**
 * A service that provides metadata for the form of a project, in the form of a simplified Codemap.
 *
 *  This also provides various command abilities for building up and editing layers and codemap model structures.
 *
 */
public class BuildService extends ApplicationBase implements ServerContext {

    /**
     * The one and only instance.
     */
    private static BuildService instance = null;

    /**
     * The build results to date.
     */
    private LinkedHashMap<Integer, BuildResult> buildResults;
    /**
     * The most recently processed build result.
     */
    private BuildResult lastResult = null;

    /**
     * The id of the root view model.
     */
    private final int rootViewId = 0;
    /**
     * The next view id to allocate.
     */
    private int nextViewId = 1;
    /**
     * The view models, key being the logical view id.
     */
    private HashMap<Integer, CodemapApi> viewModels = new HashMap<>();
    /**
     * The current model.
     */
    private ProjectContext model = null;
    /**
     * Hold on to the language pack name as post-build this is not available for extracting.
     */
    private static String languagePackName = null;
    /**
     * Whether the view model should contain the hierarchy beyond meta nodes.
     */
    private boolean hierarchyBeyondMeta = false;

    /**
     * @return the one and only instance
     */
    public static BuildService getInstance() {
        if (instance == null) {
            instance = new BuildService();
            HeadwayLogger.summary(BuildService.class.getName(), appVersion.toString(),
                    Branding.getBrand().getClass().getName(), ClientContext2.getInstance().getClass().getName());
        }
        return instance;
    }

    /**
     * A private constructor to prevent multiple instances.
     */
    private BuildService() {
        super(ClientContext2.getInstance(),
                new ArgList(new String[0]), false);
        languagePack.initialize(null, this);
        languagePackName = languagePack.getName();
        buildResults = new BuildResultCache(this, 5);
    }


    @Override
    protected boolean allowsTrialLicense() {
        return true;
    }


    @Override
    public String getLogFilename() {
        return super.buildLogFilename(".controller");
    }


    protected boolean isServerMode() {
        return true;
    }


    protected boolean isInteractive() {
        return false;
    }


    @Override
    public String getLicenseName() {
        return "controller";
    }


    @Override
    protected String getTitleKey() {
        return Branding.getBrand().getAppName() + " Controller Service" ;
    }

    /**
     * @return the current model
     */
    @Override
    public ProjectContext getModel() {
        return this.model;
    }

    /**
     * @return the current language pack's name
     */
    public static String getLanguagePackName() {
        return languagePackName;
    }

    /**
     * @return the xbmodel within the project
     */
    @Override
    public XBModel getXBaseModel() {
        return model.getXBaseModel();
    }

    /**
     * @return whether a model tree exists for the node factory given
     */
    @Override
    public boolean hasModel(NodeFactory f) {
        if (model != null)
            return model.getModelTree(f) != null;
        return false;
    }

    /**
     * @return the hinodes of the running model
     */
    @Override
    public ModelTree getModelTree(NodeFactory f) {
        if (model != null) {
            ModelTree data = model.getModelTree(f);
            if (data == null) {
                data = RestructuringHelper.createModelTree(model.getXBaseModel(), f, model.getSettings());
                model.putModelTree(f, data);
            }
            return data;
        } else
            return null;
    }

    /**
     * @return whether a view with the logical id given exists
     */
    @Override
    public boolean hasView(int viewId) {
        return viewModels.get(new Integer(viewId)) != null;
    }

    /**
     * @return the information regarding all the views present
     */
    @Override
    public JsonObject getViewsInfo() {
        JsonObjectBuilder res = Json.createObjectBuilder();
        res.add("count", viewModels.size());
        JsonArrayBuilder viewInfo = Json.createArrayBuilder();
        Iterator<CodemapApi> cmIt = viewModels.values().iterator();
        while (cmIt.hasNext()) {
            JsonObjectBuilder viewJson = Json.createObjectBuilder();
            CodemapApi cm = cmIt.next();
            viewJson.add("vid", cm.getViewId());
            if (cm.getLayerId() > -1)
                viewJson.add("did", cm.getLayerId());
            viewInfo.add(viewJson);
        }
        res.add("views", viewInfo);
        return res.build();
    }

    /**
     * @return the layering model names keyed by their index
     */
    @Override
    public JsonObject getLayerInfo() {
        JsonObjectBuilder res = Json.createObjectBuilder();
        PhysicalLayeringSystem plsys = (PhysicalLayeringSystem) model.getSettings().getPhysicalLayeringSystem();
        for (int i = 0; i < plsys.getLayeringModelCount(); i++) {
            LayeringModel lm = plsys.getLayeringModel(i);
            res.add(Integer.toString(i), lm.getName());
        }
        return res.build();
    }

    /**
     * @return true if a root view model exists
     */
    @Override
    public boolean hasRootView() {
        return viewModels.get(new Integer(rootViewId)) != null;
    }

    /**
     * @return the current working view model.  This will contain results from the most recent operation.
     */
    @Override
    public CodemapApi getRootView() {
        return viewModels.get(new Integer(rootViewId));
    }

    /**
     * Store the view model given as the root view model.
     *
     * @param viewModel the view model to use as the root
     * @param hinb      whether to build the hiView structure beyond the meta nodes
     */
    @Override
    public void setRootView(CodemapApi viewModel, boolean hinb) {
        hierarchyBeyondMeta = hinb;
        viewModels.put(new Integer(rootViewId), viewModel);
    }


    @Override
    public CodemapApi resetRootView(boolean hinb) {


        int layerId = 1;

        //generateViewModel populates / clears and resets whatever is required to get a fresh state from the xbmodel.
        hierarchyBeyondMeta = hinb;

        generateViewModel(rootViewId, layerId, hierarchyBeyondMeta, lastResult);

        return viewModels.get(new Integer(rootViewId));
    }


    @Override
    public CodemapApi createView(int layerId, boolean hinb) {

        hierarchyBeyondMeta = hinb;

        int viewId;

        viewId = nextViewId++;

        //build up the view model with the most recent build result
        generateViewModel(viewId, layerId, hierarchyBeyondMeta, lastResult);

        return viewModels.get(new Integer(viewId));
    }

    /**
     * Destroy the view model associated with the model id given. If the id given is invalid or is
     * the root view then nothing will happen.
     *
     * @param viewId the logical view id
     */
    @Override
    public void removeView(int viewId) {
        if (viewId == rootViewId)
            return;

        CodemapApi existingInstance = viewModels.remove(new Integer(viewId));
        if (existingInstance != null)
            existingInstance.reset();
    }

    /**
     * @return the view model stored
     */
    @Override
    public CodemapApi getView(int viewId) {
        return viewModels.get(new Integer(viewId));
    }

    /**
     * Given the current model build up the view model
     * <p/>
     * If the layerId given is invalid then no layer based data will be used.
     *
     * @param viewId the view
     * @param layerId the layer containing the view perspective
     * @param hinb       whether to build the hiView structure beyond the meta nodes.
     * @param result    the build result pushed into the view model
     */
    private void generateViewModel(int viewId, int layerId, boolean hinb, BuildResult result) {
        HeadwayLogger.info("Generating view model " + viewId + " with hierarchy beyond meta = " + hinb);
        if (hasModel(languagePack.getNodeFactory())) {

            Element layerView = null;
            LayeringNode viewPerspective = null;
            if (layerId > -1) {
                PhysicalLayeringSystem plsys = (PhysicalLayeringSystem) model.getSettings().getPhysicalLayeringSystem();
                if (plsys != null) {
                    for (int i = 0; i < plsys.getLayeringModelCount(); i++) {
                        LayeringNode curVP = plsys.getLayeringNode(i);

                        if (curVP.getId() == layerId) {
                            viewPerspective = curVP;
                            layerView = viewPerspective.getElement(0);
                            break;
                        }
                    }
                }
            }

            //if a view perspective exists then build up the HiView data within the code map to ensure hinode mapping works fine.
            ModelTree rootNode = getModelTree(languagePack.getNodeFactory());
            if (viewPerspective != null) {
                LayeringBuilder lb = new LayeringBuilder(rootNode, model.getLanguagePack().getLayerContext(),
                        model.getLanguagePack().getNodeFactory(),
                        hinb);
                lb.setPerspective(viewPerspective);
                rootNode = lb.getModel();
            }

            CodemapManager cm = (CodemapManager) viewModels.get(viewId);
            if (cm == null) {   //build up the skeleton entry
                RestructureManager rm = new RestructureManager(new RestructureSystem(), languagePack.getRestructureSettings(), true);
                cm = new CodemapManager(viewId, layerId, rm);

                CodemapRuntime runtime = new CodemapRuntime(languagePack, true);
                runtime.setViewConfig(new DefaultViewConfig());
                //use the defaulted grouping option.
                runtime.setGrouping(GroupingCommand.groupingOptions[2].grouping);
                cm.setRuntime(runtime);

                //construct the whole hiView on the backing system
                CodemapBuilder cb = new CodemapBuilder(this.getLanguagePack());
                cb.setRoot(rootNode.getRoot());

                //set the perspective
                cb.applyPerspective(cm.getRuntime(), layerView);

                viewModels.put(viewId, cm);
            }

            cm.getRestructureManager().setModel(rootNode);
            cm.getRuntime().setModel(languagePack.getCodemapSettings(), rootNode);

            cm.pushResult(result);

            //set the layering runtime
            cm.setLayeringRuntime(viewPerspective);

            //focus the view back out
            FocusCommand fc = new FocusCommand(cm.getRestructureManager(),
                    cm.getRuntime(), true, false, null);
            fc.execute();
        } else {
            HeadwayLogger.warning("No HiView to create Codemap (controller model) - please call build passing a project file");
            CodemapManager cm = (CodemapManager) viewModels.get(viewId);
            if (cm != null)
                viewModels.remove(viewId);
        }
    }

    /**
     * @return the source of hinodes
     */
    @Override
    public HiViewSource getHiViewSource() {
        return languagePack.getHiViewSource();
    }

    /**
     * Given a project file and parsing type build the model accordingly and return the build result in JSON form.
     *
     * @param projectFile   the absolute or relative project file, with path.
     * @param parsingType   the type of load to call upon: full, incremental, clean or bypass
     * @param waitForBuild  true if the call is to be blocked until the build/model generation has completed
     * @param collectIssues whether the issues be collected upon build completion
     * @return the outcome of the build operation in JSON form
     */
    public String buildToJson(String projectFile, String parsingType, boolean waitForBuild, boolean collectIssues) {
        return JsonUtilities.toJson(build(projectFile, parsingType, waitForBuild, collectIssues));
    }

    /**
     * Given a project file and parsing type build the model accordingly and return the build result as an artifact.
     *
     * @param projectFile   the absolute or relative project file, with path.
     * @param parsingType   the type of load to call upon: full, incremental, clean or bypass
     * @param waitForBuild  true if the call is to be blocked until the build/model generation has completed
     * @param collectIssues whether the issues be collected upon build completion
     * @return the outcome of the build operation
     */
    @SneakyThrows
    public BuildResult build(String projectFile, String parsingType, boolean waitForBuild, boolean collectIssues) {
        int buildId = buildCounter++;

        try {
            if (!licenseSpace.isLicensed(getLicenseName())) {
                return new BuildResult(buildId, licenseSpace.getLicenseMessage(getLicenseName()));
            }
        } catch (Exception e) {
            HeadwayLogger.severe(" TEST: Machine not licensed.");
            return new BuildResult(buildId, "Controller license cannot be verified (check log): " + e.getMessage());
        }

        // cater for a clean
        if (!"clean".equals(parsingType)) {
            File f = new File(projectFile);
            if (!f.exists())
                return new BuildResult(buildId, "Project file does not exist: " + projectFile);
            if (model == null) {
                model = languagePack.getProjectLoader().openFile(f);
            } else if (model instanceof ProjectFile) {
                //check if the model settings have changed and if so force an incremental build back to a full parse
                ModelSettings ms = languagePack.getProjectLoader().loadSettings(f);
                boolean settingsChanged = ("incremental".equals(parsingType) ? ms == null ? true :
                        !ms.equals(model.getSettings()) == true : false);


                if (settingsChanged) {
                    HeadwayLogger.info("PROJECT SETTINGS have changed: changing INCREMENTAL to FULL BUILD");
                    HeadwayLogger.info("NEW  Model settings are: " + ms + " from file " + f.getCanonicalPath());
                    HeadwayLogger.info("LAST Model settings are: " + model.getSettings());
                    parsingType = "full";
                }

                ((ProjectFile) model).applySettings(ms, true);
                ((ProjectFile) model).setFile(f); //update to ref the filename
            }
            else {
                return new BuildResult(buildId, "Cannot call build given this model provider " + model.getClass());
            }
        }

        if ("full".equals(parsingType)) {
        }

        //get the build result which may already be present in the build result map
        BuildResult curResult = new ControllerBuildThread(projectFile, (ProjectFile) model, buildResults, parsingType, buildId)
                .execute(waitForBuild).copy();
        if (waitForBuild || curResult.isComplete()) { //if done then grab the issue info.
            String json = collectBuild(buildId, collectIssues);
            if (json != null)
                curResult = BuildResult.buildFromJson(json);
        }

        return curResult;
    }

    public String collectBuild(int buildId, boolean waitUntilDone) {
        return collectBuildJson(buildId, waitUntilDone, true, false, false, false, null);
    }

    /**
     * Return data regarding the build result, returning only the summary if the flag is set.
     * The outcome will reflect the most recent change upon the model.
     *
     * @param buildId
     * @param waitUntilDone
     * @param includeIssues
     * @param includeNodes
     * @param includeMetrics
     * @param includeDetails
     * @param operationName the operation the response is for, if any
     * @return the build result in JSON form
     */
    public String collectBuildJson(int buildId, boolean waitUntilDone, boolean includeIssues, boolean includeNodes,
                                   boolean includeMetrics, boolean includeDetails, String operationName) {
        String resultJson;

        try {
            BuildResult toJSONize = null;
            if (!buildResults.containsKey(buildId)) {
                toJSONize = new BuildResult(buildId, new String("Cannot collect buildID " + buildId + ", not in map"));
                if (operationName != null)
                    toJSONize.setCmdResponseFor(operationName);
                toJSONize.setPercentDone(100);
                resultJson = JsonUtilities.toJson(toJSONize);
            } else {
                BuildResult curResult = getBuildResult(buildId);
                if (operationName != null)
                    curResult.setCmdResponseFor(operationName);

                //whenever a completed build result differs from the last one processed then
                //refresh the root view model and its children.
                if (curResult.isComplete() && lastResult != curResult) {
                    if (viewModels.size() == 0) {
                        generateViewModel(rootViewId, 1, hierarchyBeyondMeta, curResult);
                    } else {
                        Iterator<CodemapApi> cmIt = viewModels.values().iterator();
                        while (cmIt.hasNext()) {
                            CodemapApi cm = cmIt.next();
                            HeadwayLogger.info(" viewmodel cm: " + cm.toString() + "  getdid says: " + cm.getLayerId());
                            //views without a layer keep their state unless the result is a full build
                            if (!"full".equals(curResult.getKind()) && cm.getLayerId() <= -1) {
                                cm.setStale(true);
                                cm.pushResult(curResult);
                            } else {
                                generateViewModel(cm.getViewId(), cm.getLayerId(), hierarchyBeyondMeta, curResult);
                            }

                        }
                    }
                    lastResult = curResult;
                }

                //and return the result as sensible JSON
                CodemapApi curCM = viewModels.get(new Integer(rootViewId));
                if (curCM != null)
                    curResult = curCM.prepareResult(waitUntilDone, includeIssues, includeNodes, includeMetrics, includeDetails);
                resultJson = JsonUtilities.toJson(curResult);
            }

            return resultJson;
        } catch (Exception e) {
            HeadwayLogger.warning("Problem regenerating codemap and collecting build");
            HeadwayLogger.logStackTrace(e);
            BuildResult toJSONize = new BuildResult(buildId, e.getMessage());
            if (operationName != null)
                toJSONize.setCmdResponseFor(operationName);
            return JsonUtilities.toJson(toJSONize);
        }
    }

    /**
     * @param buildId the build id
     * @return the build result corresponding with the id you ask
     */
    public BuildResult getBuildResult(int buildId) {
        BuildResult result;

        Integer nBuildID = new Integer(buildId);

        result = buildResults.get(nBuildID);

        if (result != null && result.isComplete())
            ;

        return result;
    }

    private static int buildCounter = 0;

    public String publish(String repositoryPath, String projectName, String snapshotName) {

        if (languagePack.getPublisher() == null) {
            throw new RuntimeException("Publishing not enabled for this language pack!");
        }

        //ensure we have the repository else create it
        File repositoryDir = new File(repositoryPath);
        FileRepository repository = null;
        Gson gson = new Gson();

        if (!repositoryDir.exists()) {
            repositoryDir.mkdirs();
        }

        if (!FileRepository.isRepository(repositoryDir)) {
            try {
                repository = FileRepository
                        .create(languagePack, repositoryDir, null);
                repository.load();
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }

        } else {
            try {
                repository = new FileRepository(languagePack, repositoryDir);
            } catch (Exception e) {
                return e.toString();
            }
        }

        IDtoHinodePairResult id2HnNode = new IDtoHinodePairResult();
        if (BuildService.getInstance().getModelTree(languagePack.getNodeFactory()) != null)
            for (Map.Entry<Long, CodeNode> entry : BuildService
                    .getInstance().getModelTree(languagePack.getNodeFactory()).nodesById
                    .entrySet()) {
                String value = entry.getValue().getDescription(true);
                id2HnNode.add(value,
                        entry.getKey(), value);
            }

        try {
            new PublishBatchTask(languagePack, new ArgList(
                    new String[0]), model, repository, projectName,
                    snapshotName, getLicenseName());
        } catch (Exception e) {
            HeadwayLogger.info(e.getMessage());
            return e.toString();
        }

        Project project = repository.findProject(projectName);
        InputStream hnodeJson = null;
        if (project != null) {
            Snapshot snapshot = project.getSnapshotByName(snapshotName);
            if (snapshot != null) {
                hnodeJson = snapshot.getContent(false)
                        .openStream(true);
            }
        }

        if (hnodeJson != null) {
            try {
                IOUtils.toString(hnodeJson);
            } catch (Exception e) {
                HeadwayLogger.info(e.getMessage());
            } finally {
                IOUtils.closeQuietly(hnodeJson);
            }
        }

        return gson.toJson(id2HnNode);
    }

    @Deprecated
    public String buildSnapshot(String repositoryPath, String projectName, String snapshotName) {
        File repositoryDir = new File(repositoryPath);
        if (!FileRepository.isRepository(repositoryDir)) {
            return "Invalid repository";
        } else {

            Repository repository = null;

            try {
                repository = new FileRepository(languagePack, repositoryDir);
            } catch (Exception e) {
                return e.getMessage();
            }

            Project project = repository.findProject(projectName);
            if (project == null)
                return "Project not found: " + projectName;
            model = project.getLatestSnapshot();

            NodeFactory f = model.getLanguagePack().getNodeFactory();

            ProjectParser parser = new ProjectParser(model, 1);
            parser.setProgressListener(new ProgressAdapter());
            parser.parse();

            ModelTree rootNode = RestructuringHelper.restructure(model.getXBaseModel(), null, model.getLanguagePack().getNodeFactory(), null, null, model.getSettings().getRestructureSystem(), null);
            RestructureManager rm = new RestructureManager(model.getSettings().getRestructureSystem(), languagePack.getRestructureSettings(), true);
            rm.setModel(rootNode);
            ComplexityAnalyzer ca = rm.getAnalyzer();
            ca.setDetailed(true);
            ComplexityResult cxResult = ca.analyze(rootNode, new StringBuffer(), true);

            model.setModelTree((ModelTree) null);
            model.putModelTree(f, rootNode);

            List<BuildIssue> buildIssues = new ArrayList<BuildIssue>();

            for (OrderedNode orderedNode : cxResult.tangles) {

                CodeNode curNode = orderedNode.node;
                int measure = orderedNode.order;

                BuildIssue buildIssue;
                {
                    String title = curNode.getTitle();
                    String description = curNode
                            .getDescription(true);
                    String tooltip = curNode.getTooltip(true);
                    buildIssue = new BuildIssue(
                            curNode.getUid(), measure,
                            description, tooltip, title, "Tangle");
                    buildIssue.setSingleNode(curNode.isSingleNode());
                    buildIssue.setMeasure(countSpecialNodes(curNode.getGraphNodes()));
                    buildIssues.add(buildIssue);
                }
            }

            for (OrderedNode orderedNode : cxResult.fat) {

                CodeNode curNode = orderedNode.node;
                int measure = orderedNode.order;

                BuildIssue buildIssue;
                {
                    String title = curNode.getTitle();
                    String description = curNode
                            .getDescription(true);
                    String tooltip = curNode.getTooltip(true);
                    buildIssue = new BuildIssue(
                            curNode.getUid(), measure,
                            description, tooltip, title, "Fat");
                    buildIssue.setSingleNode(curNode.isSingleNode());
                    buildIssue
                            .setMeasure(curNode.isComposite() ? curNode
                                    .getGraphNodes().size() : measure);
                    buildIssues.add(buildIssue);
                }
            }

            BuildResult currentResult = new BuildResult("snapshot", 0, "full",
                    true, true, "build");

            currentResult.setIssues(buildIssues);

            return JsonUtilities.toJson(currentResult);
        }
    }

    @Deprecated
    private int countSpecialNodes(List<GraphNode> c) {
        GraphVertex[] vertices = GraphAnalyzer.getInstance().getVertices(c);
        int count = 0;
        if (vertices != null)
            for (int vv = 0; vv < vertices.length; vv++) {
                CodeNode dn = NodeResolver.resolveNode(vertices[vv].node);
                if(dn!=null && (dn.isExternal() || dn instanceof MetaNode || dn.isVirtual()))
                    count++;
            }
        return count;
    }

    @Override
    public ClientContext getClientContext() {
        return super.getLanguagePack();
    }
}
