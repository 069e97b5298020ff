package com.miretra.util;

/**
 * A layout scheme for a tree of edges or nodes (see foundation.hiView.Layouts).
 */
public interface Layout {
}
