package com.obvizo.v2.core.common.accessibility;

/**
 * A screen that tells accessibility services its title (what a screen reader announces).
 */
public interface IAccessibilityInterface {

    String getScreenTitleForAccessibility();
}
