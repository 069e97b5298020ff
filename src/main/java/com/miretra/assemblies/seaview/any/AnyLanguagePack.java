/*
 * Supplies the generic-language setup for the host application: node types, layer filters, labels
 * and icons, plus a pool of flavors scanned from a flavor directory. loadProperties or
 * initFlavorDir sets the directory. initFlavorPool then scans it with a license, either the one
 * passed in or the "licenses" attribute of sharedState, and builds iconCache over the same
 * directory. createFlavor reads the flavor named in a data file and looks it up in the pool. If
 * the flavor is absent, it downloads it from the file's site through RepositoryLocation and
 * FlavorRepository, then rescans. getNodeIcon and getTypeIcon read through iconCache, so they rely
 * on the pool having been set up with a directory first.
 */
package com.miretra.assemblies.seaview.any;

import com.miretra.assemblies.seaview.BaseLanguagePack;
import com.miretra.assemblies.seaview.SeaviewException;
import com.miretra.brands.Branding;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.LayerFilter;
import com.miretra.foundation.hiView.layout.FilterScheme;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.NodeType;
import com.miretra.foundation.hiView.filters.CompositeLayerFilter;
import com.miretra.foundation.hiView.nodes.ModuleTypeNode;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.runtime.RuntimeLayer;
import com.miretra.foundation.metrics.CompositeMetric;
import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.hiView.MetricValue;
import com.miretra.foundation.xb.XBReaderWriter;
import com.miretra.runner.Flavor;
import com.miretra.runner.FlavorFactory;
import com.miretra.runner.FlavorScanner;
import com.miretra.runner.FlavorVersion;
import com.miretra.runner.ImageSpec;
import com.miretra.runner.ItemList;
import com.miretra.flavor.runner.FlavorAccessor;
import com.miretra.runner.module.CodemapBuilder;
import com.miretra.runner.module.MetaPackage;
import com.miretra.runner.module.ModuleNode;
import com.miretra.runner.module.ModuleType;
import com.miretra.runner.module.TanglicityMetric;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Analyzer;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.StatsSource;
import com.miretra.seaview.metrics.analysis.ModuleAnalyzer;
import com.miretra.seaview.pages.ReportSupport;
import com.miretra.util.Resources;
import com.miretra.util.display.DisplayHelper;
import com.miretra.util.license.LicenseManager;
import com.miretra.util.naming.NamingContext;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.progress.ProgressTask;
import com.miretra.util.properties.Options;
import com.miretra.util.recents.RecentsList;
import com.miretra.widgets.icons.ImageIconProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;

public class AnyLanguagePack extends BaseLanguagePack implements FlavorFactory, ReportSupport {
    final StatsProvider statsProvider = new StatsProvider(this);

    /**
     * One FlavorNamer instance is returned as the DisplayHelper, the NamingContext and the
     * LayeringContext, so all three views share its state.
     */
    final FlavorNamer layoutHelper = new FlavorNamer(this);

    /**
     * Holds a single codemap builder; getDefaultNodeFactory returns element 0, so the array must
     * never be empty.
     */
    private final NodeFactory[] viewTypes = new NodeFactory[] { new CodemapBuilder() 
    };

    /**
     * Static and shared by every instance; it combines the member group with the base group.
     */
    public static final LayerFilter defaultLayerFilter = new CompositeLayerFilter(
            new NodeFilter[] { MetaPackage.getInstance().memberGroup, MetaPackage.baseGroup });

    /**
     * Same as defaultLayerFilter, with the module group placed first.
     */
    public static final LayerFilter moduleLayerFilter = new CompositeLayerFilter(
            new NodeFilter[] { MetaPackage.getInstance().moduleGroup, MetaPackage.getInstance().memberGroup, MetaPackage.baseGroup });

    /**
     * The single ModuleType here is the whole array returned by getNodeTypes.
     */
    private final NodeType[] hiViewSources = new NodeType[] { new ModuleType() 
    };

    /**
     * Directory containing flavors (this is sometimes referred to as 'flavor pool')
     */
    protected File flavorDir;

    /**
     * List of recently used flavor-repositories
     */
    protected RecentsList recents = new RecentFlavorRepositories(10);

    /**
     * Stays null until initFlavorPool runs with a non-null flavorDir; getNodeIcon and getTypeIcon
     * dereference it.
     */
    private ImageIconProvider iconCache = null;

    /**
     * Flavors found in the flavor directory.
     */
    ItemList flavorPool = null;

    /**
     * Recents are loaded only when a client is attached. The pool call passes no license, so it
     * falls back to the shared license and throws SeaviewException if there is none.
     */
    @Override
    protected void init() {

        // load up recent flavor repositories
        if (client != null)
            recents.load(client.getApplication().getPreferences());

        // make sure flavor pool is created
        initFlavorPool((LicenseManager) null);

    }

    /**
     * Sets the flavor directory and creates the flavor pool
     */
    protected void initFlavorDir(File flavorDir) {
        // A null license makes initFlavorPool look the license up in sharedState.
        initFlavorDirWithLicense(flavorDir, null);
    }

    /**
     * Sets the flavor directory and creates the flavor pool with the given
     * licenses
     */
    protected void initFlavorDirWithLicense(File flavorDir, LicenseManager license) {

        // check directory exists and reset flavor pool
        if ((flavorDir == null) || (!flavorDir.exists()) || (!flavorDir.isDirectory())) {

            // A null directory and a missing or non-directory path both throw
            // IllegalStateException; in either case the flavorDir field keeps its previous value.
            if (flavorDir != null)
                throw new IllegalStateException(
                        "Flavor directory  does not exist, or is not a directory.");
            else
                throw new IllegalStateException("Flavor directory is null.");

        }

        // The field must be assigned before the call below, because initFlavorPool reads the field
        // rather than a parameter.
        this.flavorDir = flavorDir;
        this.initFlavorPool(license);

    }

    /**
     * Creates or resets flavor pool
     */
    public void initFlavorPool(LicenseManager license) {

        // check license provided or look up the shared one
        if (license == null && sharedState != null)
            license = (LicenseManager) sharedState.getAttribute("licenses");
        // The license is checked before the directory, so a missing license throws even when no
        // directory is set.
        if (license == null)
            throw new SeaviewException(
                    "Cannot find licenseSpace ... please verify you have valid licenses.");

        // create flavor pool
        if (flavorDir != null) {

            com.miretra.logging.HeadwayLogger
                    .info(" Flavor pool directory is " + flavorDir.getAbsolutePath());

            // Any scan failure is swallowed and leaves flavorPool null; getFlavorPool then hands
            // out a fresh empty ItemList, and the icon cache is still built.
            try {
                flavorPool = new FlavorScanner(flavorDir, license);

            } catch (Exception e) {
                flavorPool = null;
            }

            // create icon cache
            iconCache = new ImageIconProvider(
                    Resources.forDirectory(flavorDir));

        } else {
            // With no directory, both the pool and the icon cache are cleared together.
            flavorPool = null; // clear flavor pool
            iconCache = null;
        }

    }

    @Override
    public String[] getModuleTypeInfo() {
        return new String[] { "Module", "gen/module.gif", "Modules" };
    }

    @Override
    public boolean supportsFlattening() {
        return true;
    }

    @Override
    public String getFlattenedLabel() {
        return "Flattened to modules";
    }

    @Override
    public String getLeafFlattenedLabel() {
        return "Flattened to leaf modules";
    }

    /**
     * An analyzer is produced only when both arguments are present and the node's metric is a
     * CompositeMetric; in every other case the result is null.
     */
    @Override
    public Analyzer createAnalyzer(ModelTree tree, MetricValue node) {
        if (node != null && tree != null) {
            Object type = node.getMetric();
            if (type instanceof CompositeMetric)
                return new ModuleAnalyzer(node, tree);
        }
        return null;
    }

    /**
     * Joins the item label and the leaf module label with a dot
     */
    @Override
    public Object createLeafLabel(String origItemLabel, CodeNode parent, String leafModuleLabel,
            boolean needsPathSpecialChar) {
        // Only the two labels are used; for example, "core" and "util" give "core.util". The
        // parent node and the special-character flag are ignored.
        return origItemLabel + "." + leafModuleLabel;
    }

    @Override
    public boolean isFlavorDirMissing() {
        // The exact negation of hasValidFlavorDir.
        return this.flavorDir == null || !flavorDir.exists() || !flavorDir.isDirectory();
    }

    @Override
    public void showStartup() {
        // Requires a non-null client, unlike init, which tolerates its absence.
        new WelcomeDialog(this, client.getApplication().getFrame()).showWelcome();
    }

    final boolean hasValidFlavorDir() {
        return (this.flavorDir != null && this.flavorDir.exists()
                && this.flavorDir.isDirectory());
    }

    public void showInstallDialog(boolean cancelButton) {
        // The install dialog opens only for an existing directory; otherwise an error message box
        // is shown instead.
        if (!hasValidFlavorDir())
            JOptionPane.showMessageDialog(getClient().getApplication().getFrame(),
                    "Expected flavor home not found.", "Install", JOptionPane.ERROR_MESSAGE);
        else
            new FlavorInstallDialog(this, client.getApplication().getFrame(),
                    new FlavorInstallPage(this,
                            cancelButton, null)).open((Object) null);
    }

    public String getStatusMessage() {
        // The most recent entry is cast to RepositoryLocation, and its update message is computed
        // against getFlavorPool(), which never returns null.
        return (recents.getMostRecent() != null) ? ((RepositoryLocation) recents.getMostRecent())
                .findUpdateMessage(getFlavorPool())
                                   : "There are no flavor-repositorys recorded to check against.";
    }

    /**
     * Stores the flavor directory in the "g" property group
     */
    @Override
    public void saveProperties(Options sessionProperties) {

        // When flavorDir is null nothing is written, so any earlier "flavorsDir" value in the
        // section stays as it was.
        Options gProperties = sessionProperties.getSection("g");
        if (flavorDir != null)
            gProperties.putString("flavorsDir", this.flavorDir.getAbsolutePath());

    }

    /**
     * Reads the flavor directory from the "g" property group
     */
    @Override
    public void loadProperties(Options parsedProps) {
        Options gProperties = parsedProps.getSection("g");

        String flavorDir = gProperties.getString("flavorsDir");

        // An absent key gives a null directory, which makes isFlavorDirMissing true. The pool is
        // not rescanned here; that waits for the next initFlavorPool.
        this.flavorDir = flavorDir == null ? null : new File(flavorDir);

    }

    @Override
    public NodeType[] getNodeTypes() {
        return hiViewSources;
    }

    public File getFlavorDir() {
        return flavorDir;
    }

    @Override
    public String getLanguageName() {
        return "Generic";
    }

    @Override
    public String adjustProjectName(String suppliedProjectName) {
        return suppliedProjectName;
    }

    @Override
    public String getResourcePrefix() {
        return "gen";
    }

    @Override
    public String getReportTemplate() {
        return null;
    }

    public ItemList getFlavorPool() {
        // The empty list is stored in the field, so later calls return the same instance.
        // createAccessor reads the field directly and sees null until this getter or a successful
        // scan has set it.
        if (flavorPool == null)
            flavorPool = new ItemList();
        return flavorPool;
    }

    @Override
    public NodeFactory[] getNodeFactories() {
        return viewTypes;
    }

    @Override
    public NodeFactory getDefaultNodeFactory() {
        return viewTypes[0];
    }

    @Override
    public StatsSource getStatsSource() {
        return statsProvider;
    }

    @Override
    public LayerFilter getDefaultLayerFilter() {
        return defaultLayerFilter;
    }

    @Override
    public LayerFilter getModuleLayerFilter() {
        return moduleLayerFilter;
    }

    @Override
    public Metric getTanglicityMetric() {
        return TanglicityMetric.getInstance();
    }

    @Override
    public FilterScheme getMetaModel() {
        return MetaPackage.getInstance();
    }

    @Override
    public DisplayHelper getDisplayHelper() {
        return layoutHelper;
    }

    /**
     * Each pack instance has its own factory, which holds a reference back to this pack.
     */
    private final AnyProjectFactory projectFactory = new AnyProjectFactory(this);

    @Override
    public ProjectFactory getProjectFactory() {
        return projectFactory;
    }

    @Override
    public NamingContext getNamingContext() {
        return layoutHelper;
    }

    /**
     * Returns the flavor's icon for the given node
     */
    @Override
    protected ImageIcon getNodeIcon(CodeNode node, boolean isLeaf, boolean isExpanded) {

        // try to avoid bad nodes
        if (!node.isUsable())
            return null;

        // get the flavor for this package tree node
        Flavor flavor = FlavorScanner.itemOfView(node);

        // grabs image name from right source
        String imageName = null;

        if (node instanceof ModuleNode) {

            ModuleNode modNode = (ModuleNode) node;
            // With generic icons enabled, a module whose icon spec is not visible gets the shared
            // general module icon from the application instead of a flavor image.
            if (useGenericIcons && !modNode.getNodeData().data.icon.visible)
                return getClient().getApplication().getIconProvider().getIcon("gen/module_general.gif").getImageIcon();

            // This may be null, in which case the type-based lookup below picks the name.
            imageName = modNode.getNodeData().data.icon.imageName();

        }

        if (imageName == null) {

            if (node instanceof ModuleTypeNode) {

                // Module type nodes use the flavor's module type name with ".gif" appended.
                imageName = flavor.getModuleTypeName() + ".gif";

            } else {

                // Other nodes look up a virtual type by their kind. With no spec, the kind alone
                // names the file; for example, kind "layer" gives "layer.gif".
                String category = node.getKind();
                ImageSpec vType = flavor.getVirtualType(category);
                if (vType != null && !vType.visible && useGenericIcons)
                    return getClient().getApplication().getIconProvider().getIcon("gen/module_general.gif").getImageIcon();
                else
                    imageName = (vType != null) ? vType.imageName() : category + ".gif";

            }

        }

        // Icons are resolved relative to the flavor pool directory. For example, flavor directory
        // "basic" and image "layer.gif" give "basic/layer.gif".
        String pathStr = flavor.getDirName() + "/" + imageName;
        return iconCache.getIcon(pathStr).getImageIcon();

    }

    @Override
    public ImageIcon getTypeIcon(String moduleType, boolean visible) {

        // moduleType is compared with five lowercased names: "tangle", "tangle-amber", "cluster",
        // "orphangroup" and "orphan". Those get the application's own icon moduleType + ".gif";
        // any other value, including the mixed-case "Tangle", goes through flavorIcon and the
        // flavor icon cache.
        return (!"Tangle".toLowerCase().equals(moduleType)
                && !"Tangle-Amber".toLowerCase().equals(moduleType)
                && !"Cluster".toLowerCase()
                        .equals(moduleType)
                && !"OrphanGroup".toLowerCase().equals(moduleType)
                && !"Orphan".toLowerCase().equals(moduleType)) ? layoutHelper.flavorIcon(moduleType,
                                                                                iconCache, visible)
                                                               : getClient().getApplication().getIconProvider()
                                                                       .getIcon(moduleType + ".gif")
                                                                       .getImageIcon();
    }

    /**
     * Stays null until setSourceName is called; it is read when createAccessor runs.
     */
    private String sourceName = null;

    /**
     * Sets the name of the model source used by the accessor
     */
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public XBReaderWriter createAccessor() {
        // Takes the pool field and the source name as they are at call time, so setSourceName must
        // be called before this.
        return new FlavorAccessor(flavorPool, sourceName);
    }

    @Override
    public LayeringContext getLayeringContext() {
        return layoutHelper;
    }

    /**
     * Return the following two element array: <br>String[0] is for the extension
     * ("xml" for example) <br>String[1] is a description of the extension
     * ("xml data file" for example)
     */
    @Override
    public String[] getDataFileExtension() {
        return new String[] { "xml", "xml data file" };
    }

    /**
     * One panel is shared by every call to getProgressPanel.
     */
    JPanel panel = new JPanel(new BorderLayout());

    /**
     * Returns the panel, filling it in on a background thread
     */
    @Override
    public JPanel getProgressPanel() {
        // Each call starts a new thread running LicenseInfoTask against the same panel and returns
        // it at once, before that task has necessarily filled it.
        panel.setBackground(Color.WHITE);
        Runnable run = new LicenseInfoTask(this);
        Thread t = new Thread(run);
        t.start();
        return panel;
    }

    /**
     * Creates a read-only pane showing the given HTML
     */
    final JEditorPane createHtmlPane(String html) {
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        pane.setContentType("text/html");
        // The HTML kit is installed before setText so the text is parsed as HTML. The two calls
        // after setText leave the caret and the selection at the start of the text.
        pane.setEditorKit(new HTMLEditorKit());
        pane.setText(html);
        pane.moveCaretPosition(0);
        pane.select(0, 0);
        return pane;
    }

    /**
     * Finds the flavor named in the data file. If it is not in the flavor pool
     * it is downloaded from its site and installed. Throws an exception with a
     * message if the flavor cannot be determined.
     */
    @Override
    public Flavor createFlavor(String dataFile, ProgressMonitor monitor)
            throws Exception {

        // make sure we have a file
        if (dataFile == null)
            throw new Exception("Expected data file not set. Flavor cannot be determined.");

        // make sure file exists
        File file = new File(dataFile);
        // An empty file is rejected the same way as a missing one.
        if ((!file.exists() || file.length() == 0))
            throw new Exception("Expected data file \"" + file.getAbsolutePath()
                    + "\" not found. Flavor cannot be determined.");

        // parse version from file
        FlavorVersion version = FlavorVersion.parse(dataFile);
        // A file whose version or flavor name cannot be parsed stops here with the file path in
        // the message.
        if (version == null || version.name == null) {

            // add text to exception to identify which file this is related to
            throw new Exception(
                    "Could not determine flavor in \"" + file.getAbsolutePath() + "\".");

        }

        // try locating version already installed in flavor pool
        Flavor flavor = getFlavorPool().findItem(version);
        // A flavor already in the pool is returned without any network access.
        if (flavor != null)
            return flavor;

        // flavor not already in flavor pool: go ahead and install it

        // make sure we have enough information
        if (version.name == null)
            throw new Exception("Flavor in \"" + file.getAbsolutePath()
                    + "\" has no name attribute.");
        // Downloading needs the site; without it the flavor cannot be fetched.
        if (version.site == null)
            throw new Exception("Flavor in \"" + file.getAbsolutePath()
                    + "\" has no site attribute.");

        // set up action object
        final ProgressTask task = new ProgressTask(monitor, "Installing flavor "
                + version.name, 6);
        // The task is sized at six steps; five step calls follow before end.
        monitor.begin(task);

        // open site
        RepositoryLocation site = new RepositoryLocation(version.site, null);
        // Opening the repository loads its flavor index over the network; failures propagate to
        // the caller.
        monitor.step(task, true);

        // open repository
        FlavorRepository repository = site.openRepository();
        monitor.step(task, true);

        // find flavor
        FlavorRepository.AvailableFlavor available = repository.findFlavor(version.name);
        // findFlavor returns null when the repository does not list the name.
        monitor.step(task, true);

        // install
        available.downloadTo(getFlavorDir());
        monitor.step(task, true);

        // clean up
        initFlavorPool((LicenseManager) null);
        monitor.step(task, true);

        // finished
        monitor.end(task);

        // return new flavor
        flavor = getFlavorPool().findItem(version);
        // A flavor still missing after the rescan throws rather than returning null.
        if (flavor == null)
            throw new Exception("Flavor \"" + version.name + "\" for \"" + file.getAbsolutePath()
                    + "\" could not be found after installing it.");
        return flavor;

    }

    @Override
    public List<String[][]> getLayerSpecs() {
        // Returns null when there is no layering.
        return ((layoutHelper != null) && (layoutHelper.getLayering() != null))
                ? layoutHelper.getLayering().toSpecs() : null;
    }

    @Override
    public boolean exportLayers(ModelTree model, List<RuntimeLayer> viewNodes, String projectLabel,
            String projectNotes, String language, String sysMsgTabLabel, String sysMsgTabHelpText,
            String viewMetricName, String errorWarningLimit) {
        // Layer export is not supported here; the method reports false for every input.
        return false;
    }

    @Override
    public String getFolderIcon() {
        return "gen/folder.gif";
    }

    @Override
    public ClientHelper newClientHelper(String[] args) {
        // The first argument is the data to build; its project file is kept beside it, e.g. "src"
        // gets "src.hsp".
        File data = new File(args[0]).getAbsoluteFile();
        // args must hold at least one element, and the data path is made absolute first. The
        // helper receives null for its last two arguments.
        return new AnyClientHelper(new File(data.getPath() + "." + Branding.getBrand().getProjectExtn()[0]), data, null, null);
    }

}
