package com.miretra.foundation.layering;

/**
 * A relation drawn between layer items; permitted or not by the diagram.
 */
public interface LayeringRelation {

	boolean isPermitted();
}
