/*
 * Connects a restructuring session and a CodemapRuntime to the operations the server can run on
 * the map. handleAction first checks that everything is configured and rebuilds the map when it is
 * stale or empty. It then hands the request to the first handler in a fixed list that accepts the
 * action name. Handlers call back through the OpContext methods to reach the runtime, the layering
 * and the hierarchy, and to run actions and commands, each of which increments the version
 * counter. Separately, build results are pushed in sequence, and prepareResult fills in violation,
 * tangle, fat and delta issues on demand and compares the result with the previous one. A runtime
 * must be set before enabling the map or handling actions.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.codemap.ops.CollapseOpHandler;
import com.miretra.foundation.codemap.ops.DefaultOpHandler;
import com.miretra.foundation.codemap.ops.ExpandOpHandler;
import com.miretra.foundation.codemap.ops.ExposeOpHandler;
import com.miretra.foundation.codemap.ops.FindByFqNameOpHandler;
import com.miretra.foundation.codemap.ops.FindByIdsOpHandler;
import com.miretra.foundation.codemap.ops.FindByRealNameOpHandler;
import com.miretra.foundation.codemap.ops.FocusOpHandler;
import com.miretra.foundation.codemap.ops.GroupingOpHandler;
import com.miretra.foundation.codemap.ops.IsolateByFqNameOpHandler;
import com.miretra.foundation.codemap.ops.OpContext;
import com.miretra.foundation.codemap.ops.OpHandler;
import com.miretra.foundation.codemap.ops.ShowValuesOpHandler;
import com.miretra.foundation.codemap.ops.ResetOpHandler;
import com.miretra.foundation.codemap.ops.IsolateByIdAction;
import com.miretra.foundation.codemap.ops.PartitionAction;
import com.miretra.foundation.codemap.ops.SliceAction;
import com.miretra.foundation.codemap.ops.SpotlightByRelationshipAction;
import com.miretra.foundation.codemap.actions.CodemapAction;
import com.miretra.foundation.codemap.actions.ExposeNodeAction;
import com.miretra.foundation.codemap.commands.CodemapCommand;
import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.codemap.data.IssueFactory;
import com.miretra.foundation.complexity.ComplexityAnalyzer;
import com.miretra.foundation.complexity.ComplexityResult;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.nodes.OrderedNode;
import com.miretra.foundation.hiView.nodes.OverrideRecord;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.LayerDescriber;
import com.miretra.foundation.layering.LayerDescriptor;
import com.miretra.foundation.restructuring.core.RestructureManager;
import com.miretra.foundation.restructuring.session.RestructuringContext;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.JsonObjectBuilder;

import lombok.SneakyThrows;

public class CodemapManager implements OpContext, CodemapApi, LayerDescriber {

	/**
	 * Bounds fixed at construction; they are also returned as the view id and the layer id.
	 */
	private final int minLevel;
	private final int maxLevel;
	
	protected RestructureManager restructureManager;
	public CodemapRuntime runtime;
	
	public CodemapManager(int min, int max, RestructureManager restructure) {
		
		minLevel = min;
		maxLevel = max;
		this.restructureManager = restructure;
	}
	
	@Override
	public final int getMinLevel() {
		return minLevel;
	}

	@Override
	public final int getMaxLevel() {
		return maxLevel;
	}

	@Override
	public final RestructureManager getRestructureManager() {
		return restructureManager;
	}
	
	
	public final void setRuntime(CodemapRuntime runtime) {
		
		// When a runtime is replaced, the old one's flag, layer filter and hierarchy cells carry
		// over to the new one before it is wired to this manager and given a CodemapOrdering.
		if (this.runtime != null) { 
			runtime.setFlag(this.runtime.isFlag());
			runtime.setLayerFilter(this.runtime.getLayerFilter());
			runtime.setHiViewCells(this.runtime.getHiViewCells());
		}
		
		this.runtime = runtime;
		this.runtime.setManager(this);
		this.runtime.setOrdering(new CodemapOrdering());
	}
	
	@Override
	public final void setEnabled(boolean enabled) {
		
		// The restructure manager's root is switched to the runtime's current root view before the
		// runtime is activated or deactivated, so a runtime must already be set.
		this.restructureManager.setRoot(runtime.getRootView());
		
		runtime.setActive(enabled);
		
	}
	
	@Override
	public final CodemapRuntime getRuntime() {
		return runtime;
	}
	
	@Override
	@SneakyThrows
	public final void checkConfigured() {
		
		// The checks run in dependency order, each failing with its own message: the restructure
		// manager, its tree, the runtime, then the runtime's model. SneakyThrows lets the checked
		// OpException escape without a throws clause.
		if (restructureManager == null) {
			throw new OpException("RestructureManager not set", "CodemapManager");
		}
		
		if (restructureManager.getTree() == null) {
			throw new OpException("HiView not set. If in Studio switch to Model tab and load a project", "CodemapManager");
		}

		if (runtime == null) {
			throw new OpException("CodemapRuntime not set", "CodemapManager");
		}
		
		if (runtime.getModel() == null) {
			throw new OpException("CodemapModel not set", "CodemapManager");
		}
	}
	
	@Override
	public final void reset() {
		
		// Drops both references; handleAction then fails in checkConfigured until they are set
		// again.
		this.restructureManager = null;
		this.runtime = null;
	}
	
	
	/**
	 * Source of the violation nodes; while it is null, violation issues are never added.
	 */
	private LayeringRuntime layeringRuntime = null;
	
	public final void setLayeringRuntime(LayeringRuntime layeringRuntime) {
		this.layeringRuntime = layeringRuntime;
	}
	
	private BuildResult result = null;
	private BuildResult previousResult = null;

	@Override
	public final void pushResult(BuildResult result) {
		// The result being replaced becomes the baseline that prepareResult compares against.
		previousResult = this.result;
		this.result = result;
	}

	@Override
	public final BuildResult prepareResult(boolean details, boolean violations, boolean tangles, boolean fat, boolean delta) {
		// Without details, or before a complete result exists, the result is returned unchanged
		// (possibly null).
		if (!details|| result == null || !result.isComplete()) {
			return result;
		}
	
		List<BuildIssue> issues = result.getIssues();
	
		// Add missing issues up front if needed
		if (!result.isViolationsPopulated() && violations && layeringRuntime != null) {
			// Violation issues are collected once per result: each node gathered from the root
			// view that yields an issue is added, and the populated flag then prevents a repeat.
			Map items = new HashMap<>();
			layeringRuntime.collectNodes(getRuntime().getRootView(), items, null);
			for (OrderedNode node : (Collection<OrderedNode>) items.values()) {
				BuildIssue issue = IssueFactory.violationIssue(node);
				if (issue != null) {
					issues.add(issue);
				}
			}
			
			result.setViolationsPopulated(true);
		}
		
		// One complexity analysis serves both tangles and fat, and it runs only when a requested
		// kind is not yet populated. The analysis also sets the complexity and tanglicity
		// percentages.
		if ((tangles && !result.isTanglesPopulated()) || (fat && !result.isFatPopulated())) {
            ComplexityAnalyzer analyzer = restructureManager.getAnalyzer();
            analyzer.setActive(true);
            
            ComplexityResult complexity = analyzer.analyze(restructureManager.getTree(), new StringBuffer(), true);
            result.setComplexityPercentage(complexity.getComplexity());
            result.setTanglicityPercentage(complexity.getTanglicity());
            
            // The same map is passed to every tangle and delta issue built in this call.
            HashMap items = new HashMap<>();
            
            if (tangles) {
	            for (OrderedNode tangle : complexity.tangles) {
	            	issues.add(IssueFactory.tangleIssue(tangle, items));
	            }
	            
	            result.setTanglesPopulated(true);
            }
            
            if (fat) {
	            for (OrderedNode fat1 : complexity.fat) {
	            	issues.add(IssueFactory.fatIssue(fat1));
	            }
	            
	            result.setFatPopulated(true);
            }
            
            // Delta issues are filled only inside this block, that is, only when tangles or fat
            // were also requested and missing, and never on a first run. The graph delta value is
            // stored only when the graph model has one, and one issue is added for each override
            // the finder reports.
            if (!result.isDeltaPopulated() && delta && !result.isFirstRun()) {
	            if (restructureManager.getTree().graphModel.hasDelta()) {
	            	result.setDelta(restructureManager.getTree().graphModel.computeDelta().getValue());
	            }
	            
                // Add an issue for each override in effect
                for (OverrideRecord override : ManualOverrideFinder.findOverrides(restructureManager.getTree())) {
                   issues.add(IssueFactory.deltaIssue(override, items));
                }
                
                result.setDeltaPopulated(true);
            }
		}
		
		
		result.setIssues(issues);
		
		// When there is a prior result, the comparison with it is recalculated on every call.
		if (previousResult != null) {
			result.calculateDelta(previousResult);
		}
		return result;
	}
	
	public final void refresh() {
		// Does nothing before a runtime is set.
		if (runtime != null) {
			runtime.rebuild();
		}
	}
	
	@Override
	public String describeLayer(LayerDescriptor descriptor) {
		return getStatusMessage(descriptor);
	}

	@Override
	public String getStatusMessage(LayerDescriptor descriptor) {
		
		// A descriptor that needs an active set gets a fixed message while the restructure manager
		// has none; otherwise the runtime describes the layer.
		if (descriptor.needsActiveSet() && !this.restructureManager.isActive()) {
			return "No active set. Please create or activate one.";
		} else {
			return (this.runtime.describe(descriptor));
		}
	}

	public boolean isSupported() {
		return false;
	}
	
	/**
	 * Checked in this order, and the first handler that accepts the name wins, so an earlier
	 * handler takes precedence for a shared name. The return-JSON handler sits last and matches
	 * only its own name.
	 */
	private OpHandler[] handlers = new OpHandler[] {
		new DefaultOpHandler(),
		new ExpandOpHandler(),
		new CollapseOpHandler(),
		
		new ExposeOpHandler(),
		
		new IsolateByFqNameOpHandler(),
		new GroupingOpHandler(),
		
		new FocusOpHandler(),
		new ShowValuesOpHandler(),
		
		new FindByFqNameOpHandler(),
		new FindByIdsOpHandler(),
		new FindByRealNameOpHandler(),
		
		new ResetOpHandler(),

		new IsolateByIdAction(),
		new PartitionAction(),
		new SliceAction(),
		new SpotlightByRelationshipAction(),

		new ReturnJsonHandler()
	};
	
	@Override
	public JsonObjectBuilder handleAction(String action, Map<String, String> params, Map<String, String[]> multiParams) throws OpException {
		// Throws OpException when not configured. An unknown action instead returns an error as
		// JSON rather than throwing. The map is built first, as the handlers look up its cells.
		checkConfigured();
		prepare();
		
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i].handlesAction(action)) {
				// Timing covers only the handler call and is logged at info level.
				long s = System.currentTimeMillis();
				JsonObjectBuilder builder = handlers[i].handle(params, multiParams, this);
				long e = System.currentTimeMillis();
				HeadwayLogger.info("CodemapManager action done: " + action + " in " + (e - s) + "ms");
				return builder;
			}
		}
		
		return JsonUtilities.toJsonBuilder(new OpException("Unsupported action " + action, getClass().toString()));
	}

	/**
	 * Each handler prints its own help in list order; the return-JSON handler prints nothing.
	 */
	public void writeDocs(PrintWriter out) {
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].printHelp(out);
		}
	}
	
	@Override
	public JsonObjectBuilder handleAction(Map<String, String> params) throws OpException {
		// Runs the return-JSON handler with no multi-valued parameters, after the same
		// configuration check and map preparation.
		return handleAction(ReturnJsonHandler.OP_NAME, params, null);
	}

	// ------------------------------------------------------------------------------------------
	// The view as the op handlers and the server see it
	// ------------------------------------------------------------------------------------------

	/** Counts the changes made through perform and execute. */
	private int version;

	/**
	 * Set through setStale; prepare rebuilds the map and clears it.
	 */
	private boolean stale;

	@Override
	public int getViewId() {
		return minLevel;
	}

	@Override
	public int getLayerId() {
		return maxLevel;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public RestructuringContext getHierarchy() {
		return restructureManager;
	}

	@Override
	public CodemapRuntime getCodeMap() {
		return runtime;
	}

	@Override
	public CodemapLayering getLayering() {
		return runtime.layering;
	}

	@Override
	public CodemapRuntime getViewSource() {
		return runtime;
	}

	@Override
	public void setStale(boolean stale) {
		this.stale = stale;
	}

	/**
	 * Builds the map when it is stale or not built yet, and connects its cells.
	 */
	@Override
	public void prepare() {
		// An empty model (zero rows) counts as not built yet. Overrides are reattached on every
		// call, whether or not the map was rebuilt.
		if (stale || runtime.getModel().getRowCount() == 0) {
			runtime.rebuildView();
			stale = false;
		}
		runtime.layering.attachOverrides();
	}

	@Override
	public String perform(CodemapAction action) {
		// The version is incremented before the action runs, so it increases even if execute
		// throws.
		version++;
		return action.execute();
	}

	/**
	 * Runs the command; when it needs it, the map is rebuilt and the nodes it affected shown.
	 */
	@Override
	public String execute(CodemapCommand command) {
		version++;
		String msg = command.execute();
		// Only commands that ask for a refresh redraw the view and then expose each non-null
		// affected node, using the layering's expansion policy.
		if (command.needsRefresh()) {
			command.refreshView();
			for (CodeNode n : command.getAffectedNodes()) {
				if (n != null) {
					new ExposeNodeAction(n, runtime.getModel(), false, true, runtime.layering.expansionPolicy, false).execute();
				}
			}
		}
		return msg;
	}
}
