package com.miretra.foundation.hiView;

/**
 * The source of hierarchy views (a language pack).
 */
public interface HiViewSource {
}
