package com.miretra.foundation.hiView;

/**
 * Something that shows a tree node (e.g. a row of a tree view).
 */
public interface CodeNodeHolder {

	CodeNode getCodeNode();
}
