package com.obvizo.v2.core.common.utils;

/**
 * An activity that may have been opened with the cover transition (rising from the bottom) and
 * then closes the same way.
 */
public interface CoverAnimationActivityInterface {

    boolean isCoverAnimation();
}
