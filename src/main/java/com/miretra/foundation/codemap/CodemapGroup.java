package com.miretra.foundation.codemap;

import com.miretra.foundation.grouping.Group;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.layering.LayerGroup;
import com.miretra.foundation.layering.LayerModel;
import com.miretra.foundation.layering.Pattern;
import com.miretra.foundation.layering.Segment;

import java.util.ArrayList;

/**
 * The pattern of a structure-map cell that shows a group (a tangle, a cluster...): it makes the
 * cell a typed cell named by the group's kind.
 */
class CodemapGroup extends LayerGroup implements Pattern {

	private final Group group;

	CodemapGroup(Group group) {
		super(group.kind);
		this.group = group;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public String getText() {
		return group.getName();
	}

	@Override
	public String getPattern() {
		return group.getName();
	}

	@Override
	public CodeNode getViewNode() {
		return group;
	}

	@Override
	public CodeNode getOwner() {
		return group;
	}

	@Override
	public CodeNode getNode() {
		return group;
	}

	@Override
	public ArrayList<Segment> resolveSegments(LayerModel model) {
		return new ArrayList<>();
	}
}
