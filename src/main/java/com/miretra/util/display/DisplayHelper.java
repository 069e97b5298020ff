package com.miretra.util.display;

/**
 * What a language pack offers for displaying its nodes (icons, layer descriptions).
 */
public interface DisplayHelper {
}
