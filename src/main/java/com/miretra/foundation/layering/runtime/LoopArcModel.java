package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.CodeCell;

/**
 * An arc from a cell to itself (dependencies within the cell).
 */
public class LoopArcModel extends ArcModel {

	public LoopArcModel(CodeCell cell) {
		super(cell, cell, true, true);
	}
}
