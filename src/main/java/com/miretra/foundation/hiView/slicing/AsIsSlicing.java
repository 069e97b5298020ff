package com.miretra.foundation.hiView.slicing;

import com.miretra.foundation.hiView.CodeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * No slicing: the hierarchy as it is, from the top level down.
 */
public class AsIsSlicing extends Slicing {

	public AsIsSlicing() {
		super(null, null, false);
	}

	@Override
	public List<CodeNode> slice(CodeNode root) {
		return new ArrayList<>(root.getChildren());
	}
}
