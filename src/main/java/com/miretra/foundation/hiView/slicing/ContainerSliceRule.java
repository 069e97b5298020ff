package com.miretra.foundation.hiView.slicing;

/**
 * Slices at containers: a container inside a sliced container is a slice of its own.
 */
public class ContainerSliceRule {
}
