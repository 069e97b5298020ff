package com.miretra.foundation.codemap;

import com.miretra.foundation.codemap.commands.SlicingCommand;
import com.miretra.foundation.grouping.GroupingStrategy;
import com.miretra.foundation.grouping.NoGrouping;
import com.miretra.foundation.layering.LayerFilter;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.hiView.slicing.Slicing;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.cells.CellSet;
import com.miretra.foundation.layering.LayerDescriptor;
import com.miretra.foundation.layering.LayeringSource;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.RuntimeBase;
import com.miretra.foundation.layering.runtime.RuntimeRow;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.TextHandler;

import java.util.List;

import org.jdom2.Element;

/**
 * Runtime that holds the CodemapModel as its first item and rebuilds layers when rows change.
 */
public class CodemapRuntime extends RuntimeBase {

    public CodemapRuntime(LayeringSource source, boolean isFirstRun) {
		super(source);
		
		enabled = false;
		firstRun = isFirstRun;
	}
	
	public CodemapModel getModel() {
		// Returns null until an item exists, which makes checkConfigured report the model as not
		// set.
		if (getItemCount() > 0) {
			
			// Assumption that the codemap model is always the first, though not likely to change...
			// If it does can find the CodemapModel in the collection...
			return (CodemapModel)getItem(0);
		}
		return null;
	}
	
	// Properties shared with the Java Codemap
	private LayerFilter layerFilter;
	@Override
	public LayerFilter getLayerFilter() {
		return layerFilter;
	}
	public void setLayerFilter(LayerFilter layerFilter) {
		this.layerFilter = layerFilter;
	}
	
	private CellSet hiViewCells;
	@Override
	public CellSet getHiViewCells() {
		return hiViewCells;
	}
	public void setHiViewCells(CellSet cells) {
		this.hiViewCells = cells;
	}

	private boolean flag;
	@Override
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	/** (cached) Last (level) layer being built */
	private CodemapLayerBuilder lastLayer = null;
	
	@Override
	protected String getProgressMessage() {
		return "Recalculating levelized structure map";
	}
	
	@Override
	protected void onRowChanged(LayerDescriptor row) {
	    super.onRowChanged(row);
	    
	    // A null row means every row changed, so all items are rebuilt. Otherwise only rows that
	    // need an active set are rebuilt.
	    if (row == null || row.needsActiveSet()) {
	    	rebuildRows(row);
	    }
	}
	
	private void rebuildRows(LayerDescriptor row) {
	    if (rootItem != null && getItemCount() > 0) {
	        for (int i = 0; i < getItemCount(); i++) {
	            rebuildCell(getItem(i), row);
	        }
	    }
	}

	
	/**
	 * Each call replaces lastLayer with a new builder. A model node set on the CodemapModel takes
	 * precedence over the root view's model.
	 */
	private void rebuildCell(LayeringRuntime layer, LayerDescriptor desc) {
		CodemapModel model = (CodemapModel)layer;
		
	    lastLayer = new CodemapLayerBuilder(tree);
	    CodeNode rootNode = getRootView().getRoot();
	    
	    if (model.getCoreModel() != null) {
	    	rootNode = model.getCoreModel();
	    }

	    // Map the first (level) layer, using the base layer as parent	    
	    CodeNode parent = lastLayer.resolve(lastLayer, rootNode);

	    // If the root cannot be resolved, nothing is attached and the layer stays empty.
	    if (parent != null) {
	    	lastLayer.attach(layer, parent, desc);
	    }
	}
	
	@Override
	public boolean isLocked() {
		return false;
	}
	
	@Override
	protected LayeringModel createModel() {
		
		// Both factory methods call prepare() before building an object.
		prepare();
		
		return new CodemapModel(this, this);
		
	}

	@Override
	protected CodeCell createCell(Row row) {
		prepare();
		return new CodemapCell(this, this, (RuntimeRow)row);
	}

	@Override
	public Element toElement(int flags, String text) {
		return super.toElement(flags, text);
	}

	boolean showValues = true;
	
	public void setShowValues(boolean showValues) {
		this.showValues = showValues;
	}

	// Build a specific layer for export to an LSM file
	public LayeringModel buildLayer(String owner, String project, RuntimeBase source, ModelTree tree) {
		
	    try {

	    	// Hold the tree lock while the layer is built
	    	tree.lock.begin(tree);
	    	
	    	LayeringModel model = source.buildSet(false, toElement(0, owner).getChild("grid"));
	    	model.setName(source.getName());
	    	model.setDescription("Generated from LSM \"" + project + "\"");
	    	
			// A model with no rows is left unlocked so it can still be edited.
			if (model.getRows().size() == 0) {
				model.setLocked(false);
			}
			
			model.setHandler(new TextHandler(""));
			model.setEnforce(true);

			 
			    return model;

		} finally {
	    	tree.lock.end(tree);
	    }		
	}

	// ------------------------------------------------------------------------------------------
	// The state of the map that the commands and actions change
	// ------------------------------------------------------------------------------------------

	/** The view state the op handlers work on. */
	public final CodemapLayering layering = new CodemapLayering(this);

	/** The slicing of the top layer. */
	public Slicing slicing = SlicingCommand.slicingOptions[0];

	private boolean partitioned;

	private boolean expandAll;

	/** The nodes the top layer is limited to (see isolate); null for the whole model. */
	private List<CodeNode> isolated;

	private HierarchyView view;

	private static final GroupingStrategy NO_GROUPING = new NoGrouping();

	public CodemapRuntime getRuntime() {
		return this;
	}

	public Slicing getSlicing() {
		return slicing;
	}

	public void setSlicing(Slicing slicing) {
		this.slicing = slicing;
	}

	@Override
	public GroupingStrategy getGrouping() {
		Object g = super.getGrouping();
		return g instanceof GroupingStrategy ? (GroupingStrategy) g : NO_GROUPING;
	}

	/** Whether the items no partition takes are grouped too ("orphans"). */
	public boolean isPartitioned() {
		return partitioned;
	}

	public void setPartitioned(boolean partitioned) {
		this.partitioned = partitioned;
	}

	/** Whether opening a leaf opens its whole subtree. */
	public boolean isExpandAll() {
		return expandAll;
	}

	public void setExpandAll(boolean expandAll) {
		this.expandAll = expandAll;
	}

	public Long[] getSelectedIds() {
		return layering.getFocusIds();
	}

	/**
	 * Whether the cell of the node with this id is in the focus.
	 */
	public boolean isFocused(long id) {
		return layering.isFocused(id);
	}

	/**
	 * The cells of the map (all of them are markers).
	 */
	public List<CodeCell> getMarkers(boolean recurse) {
		return getModel() == null ? new java.util.ArrayList<>() : getModel().getCells(recurse);
	}

	/**
	 * A new model empties the map (it is rebuilt when next read) and ends an isolation; with the
	 * same model the map starts afresh (cells closed, no focus).
	 */
	@Override
	public void setModel(Object settings, ModelTree tree) {
		if (tree != this.tree && getModel() != null) {
			isolated = null;
			getModel().destroy();
		}
		super.setModel(settings, tree);
		if (getModel() != null)
			layering.reset(null, false);
	}

	void setView(HierarchyView view) {
		this.view = view;
	}

	/**
	 * The view the map shows: the one set by the builder, else the source's, else the whole tree.
	 */
	@Override
	public HierarchyView getRootView() {
		if (view != null && tree != null && view.getRoot().getModel() != tree) {
			view = null;
		}
		if (view == null && super.getRootView() == null && tree != null) {
			view = new HierarchyView(tree.getRoot());
		}
		return view != null ? view : super.getRootView();
	}

	public HierarchyView getView() {
		return getRootView();
	}

	/**
	 * Limits the top layer to the nodes (null for the whole model) and rebuilds the map.
	 */
	public void isolate(List<CodeNode> nodes) {
		isolated = nodes;
		rebuildView();
	}

	List<CodeNode> getIsolated() {
		return isolated;
	}

	/**
	 * Rebuilds the map from the model, all cells closed, and shows the focused nodes again.
	 */
	public void rebuildView() {
		if (tree == null || getModel() == null) {
			return;
		}
		rebuildRows(null);
		for (Long id : layering.getFocusIds()) {
			layering.refocus(id);
		}
	}
}
