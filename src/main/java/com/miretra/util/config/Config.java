package com.miretra.util.config;

/**
 * Configuration handed to model builders and transformations.
 */
public interface Config {
}
