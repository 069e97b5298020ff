package com.miretra.widgets.workspace;

import com.miretra.util.naming.NamingContext;

/**
 * The transformations a workspace edits, named through a naming scheme.
 */
public class TransformationsModel {

	final NamingContext naming;

	public TransformationsModel(NamingContext naming) {
		this.naming = naming;
	}

	public NamingContext getNaming() {
		return naming;
	}
}
