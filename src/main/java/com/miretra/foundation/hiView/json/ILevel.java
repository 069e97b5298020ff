package com.miretra.foundation.hiView.json;

/**
 * Marker of the level beans a node writes itself into (see CodeNode.toLevel).
 */
public interface ILevel {
}
