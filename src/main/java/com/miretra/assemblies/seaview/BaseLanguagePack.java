package com.miretra.assemblies.seaview;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.LayerFilter;
import com.miretra.foundation.hiView.layout.FilterScheme;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeType;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.runtime.RuntimeLayer;
import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.metrics.MetricRegistry;
import com.miretra.foundation.metrics.MetricSet;
import com.miretra.foundation.hiView.MetricValue;
import com.miretra.foundation.xb.XBReaderWriter;
import com.miretra.runner.FlavorHolder;
import com.miretra.seaview.Analyzer;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.StatsSource;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.display.DisplayHelper;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsPersistent;
import com.miretra.widgets.application.AppContext;
import com.miretra.widgets.application.Application;
import com.miretra.widgets.application.AppInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Common part of the language packs: the connection to the hosting window and application, the
 * ids derived from the language name, and the hooks each pack fills in.
 */
public abstract class BaseLanguagePack implements ClientLanguagePack, OptionsPersistent {

	/** The window showing the pack; null when headless */
	protected Client client;

	/** The application whose attributes ("licenses", "publisher") are shared with the pack */
	protected AppContext sharedState;

	/** Hidden module types are shown with the generic module icon */
	protected boolean useGenericIcons = false;

	private final List<Throwable> errors = new ArrayList<Throwable>();

	private MetricRegistry metricRegistry;

	@Override
	public void initialize(Client client, AppContext sharedState) {
		this.client = client;
		this.sharedState = sharedState;
		try {
			// the pack's settings (e.g. where its parts live) are kept in the application's options
			if (sharedState != null && sharedState.getOptions() != null)
				sharedState.getOptions().register(this);
			init();
		} catch (RuntimeException ex) {
			errors.add(ex);
			throw ex;
		}
	}

	@Override
	public void loadOptions(Options options) {
		loadProperties(options);
	}

	@Override
	public void saveOptions(Options options) {
		saveProperties(options);
	}

	/** Called once the pack knows its client and shared state */
	protected void init() {
	}

	public Client getClient() {
		return client;
	}

	/** The application of the client window, or null when headless */
	public Application getApplication() {
		return client == null ? null : client.getApplication();
	}

	@Override
	public boolean hasAppContext() {
		return getApplication() != null;
	}

	@Override
	public AppContext getAppContext() {
		return getApplication();
	}

	/** The naming scheme of the pack (used by its project factory's help) */
	public com.miretra.util.naming.NamingContext getNamer() {
		return getNamingContext();
	}

	@Override
	public String getId() {
		return getLanguageName().toLowerCase();
	}

	@Override
	public String getLanguage() {
		return getId();
	}

	@Override
	public String getName() {
		return getLanguageName();
	}

	@Override
	public String getString(String key) {
		return key;
	}

	@Override
	public String formatAppName(String appName) {
		return appName;
	}

	@Override
	public String getEdition() {
		return null;
	}

	@Override
	public Object getPublisher() {
		return sharedState == null ? null : sharedState.getAttribute("publisher");
	}

	@Override
	public Iterable<Throwable> getErrors() {
		return errors;
	}

	/** The standard metrics, with the pack's own measures (its tanglicity metric set) in their place */
	@Override
	public MetricRegistry getMetricRegistry() {
		if (metricRegistry == null) {
			metricRegistry = new MetricRegistry();
			MetricSet own = (MetricSet) getTanglicityMetric();
			for (int i = 0; i < own.size(); i++)
				metricRegistry.register(own.get(i));
		}
		return metricRegistry;
	}

	/** The node groups of the pack's model */
	@Override
	public FilterScheme getScopeRegistry() {
		return getMetaModel();
	}

	/** The product of the hosting application, or null */
	@Override
	public AppInfo getProductInfo() {
		return sharedState == null ? null : sharedState.getInfo();
	}

	/** The pack's layering context is the one of its layering hook */
	@Override
	public LayeringContext getLayerContext() {
		return getLayeringContext();
	}

	@Override
	public boolean shouldShowStartup() {
		return isFlavorDirMissing();
	}

	@Override
	public JComponent getFlavorsComponent() {
		return getProgressPanel();
	}

	@Override
	public ClientHelper createClientHelper(String[] args) {
		return newClientHelper(args);
	}

	// hooks of the language packs

	public abstract String getLanguageName();

	public abstract String[] getModuleTypeInfo();

	public abstract boolean supportsFlattening();

	public abstract String getFlattenedLabel();

	public abstract String getLeafFlattenedLabel();

	public abstract Analyzer createAnalyzer(ModelTree tree, MetricValue node);

	public abstract Object createLeafLabel(String origItemLabel, CodeNode parent, String leafModuleLabel,
			boolean needsPathSpecialChar);

	/** True while the pack lacks the directory its parts live in */
	public abstract boolean isFlavorDirMissing();

	public abstract void saveProperties(Options sessionProperties);

	public abstract void loadProperties(Options parsedProps);

	public abstract NodeType[] getNodeTypes();

	public abstract String adjustProjectName(String suppliedProjectName);

	public abstract String getResourcePrefix();

	public abstract String getReportTemplate();

	public abstract StatsSource getStatsSource();

	public abstract LayerFilter getDefaultLayerFilter();

	public abstract LayerFilter getModuleLayerFilter();

	public abstract Metric getTanglicityMetric();

	public abstract FilterScheme getMetaModel();

	public abstract DisplayHelper getDisplayHelper();

	protected abstract ImageIcon getNodeIcon(CodeNode node, boolean isLeaf, boolean isExpanded);

	/** The flavor's icon for a node of a flavor's model, once there is a flavors home to take it from */
	@Override
	public ImageIcon getNodeIcon(CodeNode node) {
		return isFlavorDirMissing() || node.tree() == null || !(node.tree().graphModel.source instanceof FlavorHolder) ? null
				: getNodeIcon(node, !node.isContainer(), false);
	}

	public abstract ImageIcon getTypeIcon(String moduleType, boolean visible);

	public abstract XBReaderWriter createAccessor();

	public abstract LayeringContext getLayeringContext();

	public abstract String[] getDataFileExtension();

	public abstract JPanel getProgressPanel();

	public abstract List<String[][]> getLayerSpecs();

	public abstract boolean exportLayers(ModelTree model, List<RuntimeLayer> viewNodes, String projectLabel,
			String projectNotes, String language, String sysMsgTabLabel, String sysMsgTabHelpText,
			String viewMetricName, String errorWarningLimit);

	public abstract String getFolderIcon();

	public abstract ClientHelper newClientHelper(String[] args);
}
