package com.obvizo.v2.core.common.accessibility;

/**
 * A screen that tells a screen reader what it shows: the title is announced when the screen comes
 * up.
 */
public interface IAccessibilityInterface {

    /** The text announced for this screen, or null to announce nothing. */
    String getScreenTitleForAccessibility();
}
