package com.miretra.foundation.hiView;

/**
 * The context of a hosted tree build (see ModelTreeBuilder).
 */
public class BuildContext {
}
