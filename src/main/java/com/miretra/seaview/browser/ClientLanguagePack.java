package com.miretra.seaview.browser;

import com.miretra.assemblies.seaview.LanguagePack;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.HiViewSource;
import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.hiView.layout.FilterScheme;
import com.miretra.foundation.layering.LayeringSource;
import com.miretra.foundation.metrics.MetricRegistry;
import com.miretra.seaview.ClientContext;
import com.miretra.seaview.ClientHelper;
import com.miretra.seaview.ProjectFactory;
import com.miretra.util.naming.NamingContext;
import com.miretra.widgets.application.AppContext;

import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.Icon;

/**
 * The language pack as the applications see it: its ids, the project factory, the model types
 * and the start-up hooks. Several callers use other names for the same members; those are the
 * default methods.
 */
public interface ClientLanguagePack extends ClientContext, LanguagePack, LayeringSource, HiViewSource {

	/**
	 * Connects the pack to the window that shows it (may be null) and to the application whose
	 * shared attributes ("licenses", "publisher") it reads, then initialises the pack.
	 */
	void initialize(Client client, AppContext sharedState);

	/** Id used in file names (logs, options, licence folder, logos) */
	String getId();

	default String getLanguageId() {
		return getId();
	}

	default String getLicenseFolderName() {
		return getId();
	}

	/** Language the licences are checked against */
	String getLanguage();

	/** Human readable name of the language */
	String getName();

	/** Metrics the metrics configuration names */
	default MetricRegistry getMetricsFactory() {
		return getMetricRegistry();
	}

	/** Scopes the metrics configuration names */
	default FilterScheme getMetricsContext() {
		return getScopeRegistry();
	}

	/** Localised text for a key; the key itself when there is none */
	String getString(String key);

	String formatAppName(String appName);

	/** Edition shown after the application name, or null */
	String getEdition();

	/** The publisher registered by the application, or null */
	Object getPublisher();

	Iterable<Throwable> getErrors();

	ProjectFactory getProjectFactory();

	/** Reads and writes the pack's models in snapshot (XB) form */
	com.miretra.foundation.xb.XBReaderWriter createAccessor();

	default ProjectFactory getProjectSpecFactory() {
		return getProjectFactory();
	}

	default ProjectFactory getProjectLoader() {
		return getProjectFactory();
	}

	/** The description of the pack's command-line project arguments */
	default ProjectFactory getProjectSpec() {
		return getProjectFactory();
	}

	default ProjectFactory getSettings() {
		return getProjectSpec();
	}

	NodeFactory[] getNodeFactories();

	default NodeFactory[] getModelTypes() {
		return getNodeFactories();
	}

	default NodeFactory[] getHierarchies() {
		return getNodeFactories();
	}

	NodeFactory getDefaultNodeFactory();

	/**
	 * @return the hierarchy (model type) whose builder name (see ModelTreeBuilder.builderName) is
	 *         the given one, ignoring case; the default hierarchy if none has that name
	 */
	default NodeFactory getHierarchy(String name) {
		for (NodeFactory f : getHierarchies())
			if (f instanceof com.miretra.foundation.hiView.ModelTreeBuilder
					&& ((com.miretra.foundation.hiView.ModelTreeBuilder) f).builderName().equalsIgnoreCase(name))
				return f;
		return getDefaultNodeFactory();
	}

	default NodeFactory getNodeFactory() {
		return getDefaultNodeFactory();
	}

	/** The pack as the source of hierarchy views */
	default HiViewSource getHiViewSource() {
		return this;
	}

	/** The pack holds no model, so it has no views of its own */
	@Override
	default HierarchyView getRootView() {
		return null;
	}

	@Override
	default HierarchyView getSecondaryView() {
		return null;
	}

	@Override
	default NodeFactory getPrimaryHandle() {
		return getDefaultNodeFactory();
	}

	@Override
	default NodeFactory getSecondaryHandle() {
		return null;
	}

	/** Whether the node factory is one of the pack's */
	@Override
	default boolean accepts(NodeFactory factory) {
		return Arrays.asList(getNodeFactories()).contains(factory);
	}

	/** Settings restructurings of the pack's models use: its naming scheme */
	default NamingContext getRestructureSettings() {
		return getNamingContext();
	}

	/** Settings codemaps of the pack's models use: its naming scheme */
	default NamingContext getCodemapSettings() {
		return getNamingContext();
	}

	/** Naming scheme the transformations match names with */
	default NamingContext getMatcherFactory() {
		return getNamingContext();
	}

	/** True when the pack needs its start-up dialog (e.g. no flavor home yet) */
	boolean shouldShowStartup();

	void showStartup();

	/** Component listing the pack's licensed parts for the About dialog, or null */
	JComponent getFlavorsComponent();

	ClientHelper createClientHelper(String[] args);

	/** The pack's icon for a node of a flavor's model, or null for none */
	default Icon getNodeIcon(CodeNode node) {
		return null;
	}

	/**
	 * The window side of the pack: gives the application the pack's dialogs belong to.
	 */
	interface Client {
		com.miretra.widgets.application.Application getApplication();
	}
}
