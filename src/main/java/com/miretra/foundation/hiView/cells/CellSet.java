package com.miretra.foundation.hiView.cells;

/**
 * The cells a structure map shows for the hierarchy view (kept by the map's runtime).
 */
public class CellSet {
}
