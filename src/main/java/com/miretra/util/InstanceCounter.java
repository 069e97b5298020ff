package com.miretra.util;

/**
 * Counts the instances created of a class; the class increments {@link #count} in its
 * constructors.
 */
public class InstanceCounter {

	public volatile long count;
}
