package com.miretra.foundation.layering;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.UndoStack;
import com.miretra.util.properties.XmlPropertyMap;
import com.miretra.util.xml.XmlUtils;

import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 * 
 * Layering structure representation.
 */
public class LayeringModel extends LayerContainer {

	/**
	 * The root map of this layering model. Cannot be changed.
	 */
	private final LayeringMap root;

	/**
	 * Textual name. May be null.
	 */
	private String name = null;

	/**
	 * An optional description of this model. May be null.
	 */
	private String description = null;

	/**
	 * The "enforce" flag.
	 */
	private boolean enforce = true;

	/**
	 * The "locked" flag.
	 */
	private boolean locked = true;

	/**
	 * Dirty flag.
	 */
	protected boolean dirty = false;

	/**
	 * Model root.
	 */
	private final CodeCell rootCell;

	/**
	 * Serialized states of this model, used for undo/redo.
	 */
	private final UndoStack settings = new UndoStack(5);

	/**
	 * Set once the initial state has been written to the settings store.
	 */
	private boolean initialized = false;

	/**
	 * The "strict" flag.
	 */
	protected boolean strict = false;
	
	/**
	 * Level of this model: one more than the level of its root map.
	 */
	private final int level;

	/**
	 * Constructor.
	 */
	public LayeringModel(LayeringMap root) {
		// The level is one more than the root map's level, for example 1 under a map at level 0.
		level = root.getLevel() + 1;
		this.root = root;
		this.rootCell = root.getRootCell();
	}

	/**
	 * Copies the data from a given model object.
	 */
	public void copyFrom(LayeringItem item) {
		LayeringModel m = (LayeringModel) item;
		this.name = m.name;
		this.description = m.description;
		this.enforce = m.enforce;
		// The root cell's mapping is shared with the other model. The locked flag is not copied.
		this.rootCell.setMapping(m.getRootCell().getMapping());
		this.strict = m.strict;
	}

	// -------------------------------------------------------------------------
	// Undo/ Redo Support
	// -------------------------------------------------------------------------
	/**
	 * Initializes this model by writing the intial XML version of this model
	 * under the settings store.
	 */
	public void ensureInitialized() {
		if (!initialized) {
			writeToStore();
			initialized = true;
		}
	}

	/** 
	 * Writes the current state of the layering model to the setting store. This
	 * state is used for undo/ redo support.
	 */
	public void writeToStore() {
		// The stack holds 5 entries, so older states drop off beyond that.
		if (settings != null)
			settings.push(toElement(0));
	}

	/**
	 * Restores the model from the previous stored state.
	 */
	public void restore() {
		if (settings != null) {
			Element xml = (Element) settings.undo();
			// The current rows are disposed before the stored XML is reloaded. loadRows appends,
			// so skipping destroy would duplicate the grid.
			destroy();
			loadRows(xml);
		}
	}
	
	/**
	 * Restores the model from the next stored state.
	 */
	public void reloadState() {
		if (settings != null) {
			Element xml = (Element) settings.redo();
			destroy();
			loadRows(xml);
		}
	}
	
	/**
	 * Determines if this model has modeling states to which it can revert.
	 */
	public boolean canUndo() {
		return settings != null ? settings.canUndo() : false;
	}

	/**
	 * Determines if this model can return to the modeling state that was
	 * reverted.
	 */
	public boolean canRedo() {
		return settings != null ? settings.canRedo() : false;
	}

	// -------------------------------------------------------------------------
	// -------------------------------------------------------------------------
	/**
	 * Returns this model.
	 */
	public final LayeringModel getModel() {
		return this;
	}

	/**
	 * Gets the root map of this structure.
	 */
	public final LayeringMap getRoot() {
		return root;
	}

	/**
	 * The name of this model. May be null.
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * Gets level of this model in the hierarchy.
	 */
	public final int getLevel() {
		return level;
	}

	/**
	 * Sets name.
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * The description of this model. If none is defined, returns
	 * null.
	 */
	public final String getDescription() {
		return description;
	}

	/**
	 * Sets description.
	 */
	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the "enforce" flag.
	 */
	public final boolean isEnforce() {
		return enforce;
	}

	/**
	 * Sets enforce.
	 */
	public final void setEnforce(boolean enforce) {
		this.enforce = enforce;
	}

	/**
	 * Gets the "locked" flag.
	 */
	public final boolean isLocked() {
		return locked;
	}

	/**
	 * Sets locked.
	 */
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Gets the dirty flag.
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * The CodeCell encapsulating this model.
	 */
	public final CodeCell getRootCell() {
		return rootCell;
	}

	/**
	 * Sets the handler of the root cell.
	 */
	public final void setHandler(ModelHandler handler) {
		this.rootCell.handler = handler;
	}

	/**
	 * Gets the "strict" flag.
	 */
	public boolean isStrict() {
		return strict;
	}

	/**
	 * Changes the "strict" flag.
	 */
	public final void setStrict(boolean strict) {
		this.strict = strict;
	}

	// -------------------------------------------------------------------------
	// I/O
	// -------------------------------------------------------------------------

	/**
	 * Loads the grid, the model attributes, the description and the overrides.
	 */
	protected void loadRows(Element e) {
		super.loadRows(e);
		this.name = e.getAttributeValue("name");
		// A missing enforce attribute reads as false on load, though a new model starts with true.
		this.enforce = (new XmlPropertyMap(e)).getBoolean("enforce", false);
		this.locked = (new XmlPropertyMap(e)).getBoolean("locked", true);
		this.strict = (new XmlPropertyMap(e)).getBoolean("strict", false);
		// Excludes are cleared first so that a document without them leaves none behind.
		this.rootCell.clearExcludes();
		String exclude = (new XmlPropertyMap(e)).getString("excludes");
		if (exclude != null)
			this.rootCell.setExcludes(exclude);

		// grab the model description
		this.description = null; // reset
		Element xmlDesc = e.getChild("description");
		if (xmlDesc != null) {
			String text = xmlDesc.getTextTrim();
			if (text.length() > 0) {
				this.description = text;
			}
		}

		// Load the overrides, they are out of the normal grid hierarchy
		Iterator it = e.getChildren("override").iterator();
		while (it.hasNext()) {
			Element el_o = (Element) it.next();
			CodeCell source = findCell(el_o.getAttributeValue("source"));
			CodeCell target = findCell(el_o.getAttributeValue("target"));

			if (source != null && target != null) {
				Override m = source.addOverride(target);
				try {
					String value = el_o.getAttributeValue("allowed");
					// The allowed value is matched ignoring case. Any other value keeps the
					// default from the Override constructor.
					if (value != null && value.toLowerCase().equals("true")) {
						m.allowed = true;
					} else if (value != null && value.toLowerCase().equals("false")) {
						m.allowed = false;
					}
				} catch (Exception error_) {}
			} else {
				HeadwayLogger.info("[Warning] LayeringModel.init(Element) - unresolved override. Ignoring... ");
				HeadwayLogger.info("  Override Source: " + source);
				HeadwayLogger.info("  Override Target: " + target);
			}
		}

	}

	public Element toElement(int xmlType) {
		Element xml = super.toElement(xmlType);

		// Want all the overrides to finish after the grid info
		List cells = getCells();
		for (int i = 0; i < cells.size(); i++) {
			Iterator it = ((CodeCell) cells.get(i)).getOverrides();
			while (it.hasNext()) {
				Element e = ((Override) it.next()).toElement(xmlType);
				if (e != null)
					xml.getChildren().add(e);
			}
		}

		XmlUtils.setAttribute(xml, "name", getName());
		XmlUtils.setAttribute(xml, "enforce", this.enforce);
		XmlUtils.setAttribute(xml, "locked", this.locked);
		XmlUtils.setAttribute(xml, "strict", this.strict);
		XmlUtils.setAttribute(xml, "excludes", this.rootCell.getMapping());

		if (description != null) {
			Element el = new Element("description");
			el.setText(description);
			xml.getChildren().add(el);
		}

		return xml;
	}

}
