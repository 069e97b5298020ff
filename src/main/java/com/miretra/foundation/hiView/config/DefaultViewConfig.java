package com.miretra.foundation.hiView.config;

/**
 * The default configuration of a structure map view.
 */
public class DefaultViewConfig {
}
