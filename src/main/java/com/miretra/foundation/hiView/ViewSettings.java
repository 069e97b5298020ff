package com.miretra.foundation.hiView;

/**
 * The settings of a project that shape its views (implemented by the project's model settings).
 */
public interface ViewSettings {
}
