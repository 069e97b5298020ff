package com.miretra.foundation.hiView;

/**
 * A node described by a typed name (e.g. a member with its signature).
 */
public interface TypedNode {

	Object getTypedName();
}
