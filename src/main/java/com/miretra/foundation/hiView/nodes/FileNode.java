package com.miretra.foundation.hiView.nodes;

import com.miretra.foundation.hiView.CodeNode;

/**
 * A virtual node standing for a source file that holds items.
 */
public class FileNode extends CodeNode {

	public FileNode(String name) {
		super(name, "file");
	}
}
