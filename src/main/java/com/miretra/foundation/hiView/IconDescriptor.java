package com.miretra.foundation.hiView;

/**
 * Describes an icon to draw (icon caches key icons by it).
 */
public interface IconDescriptor {
}
