package com.obvizo.v2.core.roots.elements.tabbar;

/**
 * A tab bar entry that knows whether it sits in the fullscreen "others" menu rather than in the
 * bottom bar: such entries open as links above the root instead of switching the tab.
 */
public interface ITabBarElementValidation {
    boolean isOnFullscreenMenu();
}
