package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.cells.CellSet;
import com.miretra.foundation.layering.LayerDescriber;
import com.miretra.foundation.layering.LayerDescriptor;
import com.miretra.foundation.layering.LayerFilter;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringSource;
import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.foundation.layering.Row;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Base of a layering runtime: the root map of one or more runtime models (items) built over a
 * model tree, rebuilt when the tree or the layers change.
 */
public abstract class RuntimeBase extends RuntimeContainer {

	protected final LayeringSource source;

	/**
	 * The model tree the items are built over.
	 */
	public ModelTree tree;

	/**
	 * The first item, made when the model is set.
	 */
	protected LayeringRuntime rootItem;

	protected boolean enabled = true;

	protected boolean firstRun = true;

	private final List<LayeringRuntime> items = new ArrayList<>();

	protected LayerDescriber manager;

	protected RuntimeOrdering ordering;

	protected Object viewConfig;

	private Object grouping;

	protected Object settings;

	private String name;

	public RuntimeBase(LayeringSource source) {
		super(source != null && source.getLayerContext() != null ? source.getLayerContext().getSeparator() : '.');
		this.source = source;
	}

	public abstract LayerFilter getLayerFilter();

	public abstract CellSet getHiViewCells();

	public abstract boolean isFlag();

	protected abstract LayeringModel createModel();

	public HierarchyView getRootView() {
		return source == null ? null : source.getRootView();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A runtime is built from the model, not edited.
	 */
	public boolean isLocked() {
		return true;
	}

	public int getItemCount() {
		return items.size();
	}

	public LayeringRuntime getItem(int index) {
		return items.get(index);
	}

	/**
	 * Removes the item with the given name (its cell id), if there is one.
	 */
	public void removeItem(String id) {
		items.removeIf(i -> i != rootItem && id != null && id.equals(i.getName()));
	}

	/**
	 * Makes sure a model is set before items and cells are made.
	 */
	protected void prepare() {
		if (tree == null) {
			throw new IllegalStateException("No model set for the layering runtime");
		}
	}

	/**
	 * Sets the model and builds the first item over it.
	 */
	public void setModel(Object settings, ModelTree tree) {
		this.settings = settings;
		this.tree = tree;
		if (rootItem == null) {
			rootItem = (LayeringRuntime) createModel();
			items.add(rootItem);
		}
		rebuild();
	}


	public void setActive(boolean active) {
		this.enabled = active;
		if (active) {
			rebuild();
		}
	}

	/**
	 * Recomputes every item, unless the runtime is disabled or has no model.
	 */
	public void rebuild() {
		if (!enabled || tree == null) {
			return;
		}
		for (LayeringRuntime item : items) {
			item.recompute();
		}
		onRowChanged(null);
		firstRun = false;
	}

	protected String getProgressMessage() {
		return "Recalculating layers";
	}

	/**
	 * Called when a layer changes; null means all of them.
	 */
	protected void onRowChanged(LayerDescriptor row) {
		HeadwayLogger.info(getProgressMessage());
	}

	/**
	 * A text for the layer, e.g. "Layer 2 of Structure map".
	 */
	public String describe(LayerDescriptor layer) {
		return layer instanceof Row ? "Layer " + (((Row) layer).getIndex() + 1) + " of " + getName()
				: String.valueOf(getName());
	}

	public void setManager(LayerDescriber manager) {
		this.manager = manager;
	}


	public void setOrdering(RuntimeOrdering ordering) {
		this.ordering = ordering;
	}


	public void setViewConfig(Object viewConfig) {
		this.viewConfig = viewConfig;
	}


	public void setGrouping(Object grouping) {
		this.grouping = grouping;
	}

	public Object getGrouping() {
		return grouping;
	}

	/**
	 * The first item as {@code <layer owner="..."><grid>...</grid></layer>}.
	 */
	public Element toElement(int flags, String owner) {
		Element e = new Element("layer");
		if (owner != null) {
			e.setAttribute("owner", owner);
		}
		if (rootItem != null) {
			e.addContent(rootItem.toElement(flags));
		}
		return e;
	}

	/**
	 * Makes a plain diagram from a grid element.
	 */
	public LayeringModel buildSet(boolean enforce, Element grid) {
		LayeringSystem sys = new LayeringSystem(getPathSeparator());
		sys.load(grid);
		LayeringModel m = sys.getLayeringModelCount() > 0 ? sys.getLayeringModel(0) : sys.createModel();
		m.setEnforce(enforce);
		return m;
	}
}
