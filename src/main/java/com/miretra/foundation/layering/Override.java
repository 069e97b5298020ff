package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.util.xml.XmlUtils;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

import org.jdom2.Element;

/**
 * Represents an override on the layering structure. An Override has a source cell,
 * a target cell, and an allowed flag. If the allowed flag is set to true, the source
 * is explicitly allowed to use the target. If the allowed flag is set to
 * false, then the source is explicitly NOT allowed to use the target.
 */
public class Override extends LayerEdge {

	/**
	 * @param source Source cell for this Override.
	 * @param target Target cell for this Override.
	 */
	public Override(CodeCell source, CodeCell target) {
		super(source, target);
		// Both cells must already sit in rows owned by containers, or the model lookup below fails
		// with a NullPointerException.
		if(source == null || target == null || source == target) {
			throw new IllegalArgumentException("Source and target must be non-null and distinct!");
		}
		
		LayeringModel sourceModel = source.getRow().getOwner().getModel();
		LayeringModel targetModel = target.getRow().getOwner().getModel();
		
		if(sourceModel != targetModel) {
			throw new IllegalArgumentException("Source and target must exist in same model!");
		}
		
		// initialized from whether the source may currently use the target
		this.allowed = this.source.canUse(this.target);
	}

	/**
	 * Copies the data of another LayeringItem over this one.
	 */
	public void copyFrom(LayeringItem item) {
		if (item instanceof Override) {
			Override i = (Override) item;
			allowed = i.allowed;
		}
	}

	/**
	 * Checks for equality with another object.
	 */
	public boolean equals(Object obj) {
		// Cells are compared by identity and the allowed flag is part of equality. hashCode is not
		// overridden to match.
		if (obj instanceof Override) {
			Override o = (Override) obj;
			if (source != o.source)
				return false;
			if (target != o.target)
				return false;
			if (allowed != o.allowed)
				return false;
			return true;
		}
		return false;
	}

	public final CodeCell getSource() {
		return source;
	}

	public final CodeCell getTarget() {
		return target;
	}

	/**
	 * Determines if this override is allowed.
	 */
	public boolean isAllowed() {
		return allowed;
	}

	/**
	 * Determines if this override is redundant.
	 */
	public final boolean isRedundant() {
		// An override whose cells are detached from rows or containers counts as redundant.
		if (source == null || source.getRow() == null
		|| source.getRow().getOwner() == null || target == null || target.getRow() == null
		|| target.getRow().getOwner() == null) {
			return true;
		}
		else if (source.getRow().getOwner() == target.getRow().getOwner()) {
			// In one container, a higher row (lower index) may use a lower one. An override
			// agreeing with that rule adds nothing. For example, source in row 0 and target in row
			// 2 with allowed true is redundant.
			if (source.getRow().getIndex() < target.getRow().getIndex()) {
				return isAllowed();
			} else {
				return !isAllowed();
			}
		} else {
			// Across containers, the default comes from canUse, and an override that repeats it is
			// redundant.
			boolean disallowed = !source.canUse(target);
			if (disallowed)
				return !isAllowed();
			else
				return isAllowed();
		}
	}

	/**
	 * A description of this Override.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Override: ");
		sb.append(source.getDisplayName()).append(" is");
		if (!isAllowed())
			sb.append(" not");
		sb.append(" allowed to use ");
		sb.append(target.getDisplayName());
		return sb.toString();
	}

	//
	// SERIALIZATION
	//
	/**
	 * Gets an XML representation of this item.
	 * @param detailLevel level of detail.
	 */
	public Element toElement(int detailLevel) {
		Element e = new Element("override");
		XmlUtils.setAttribute(e,"source", source.getId());
		XmlUtils.setAttribute(e,"target", target.getId());
		XmlUtils.setAttribute(e,"allowed", allowed);
		XmlUtils.setAttribute(e,"source_disp", source.getDisplayName());
		XmlUtils.setAttribute(e,"target_disp", target.getDisplayName());
		return e;
	}
	
	
	/**
	 * The labeler and useUniqueName arguments are not used. Cells are referenced by uid here, but
	 * by id in the XML.
	 */
	public JsonObjectBuilder toJson(NodeLabelProvider labeler, boolean useUniqueName) {
		JsonObjectBuilder og = Json.createObjectBuilder();
		
		og.add("source", source.getUid());
		og.add("target", target.getUid());
		og.add("allowed", isAllowed());
		
		return og;
	}

}
