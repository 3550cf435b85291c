package com.obvizo.v2.core.common.navbar.toolbar;

/**
 * One action of a navbar (a toolbar button, or a row of its bottom sheet): its title and the
 * settings icon it shows, in its colour.
 */
public class GBNavbarElement {

    private final String mTitle;
    private final String mIconName;
    private final int mIconColor;

    public GBNavbarElement(String title, String iconName, int iconColor) {
        mTitle = title;
        mIconName = iconName;
        mIconColor = iconColor;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIconName() {
        return mIconName;
    }

    public int getIconColor() {
        return mIconColor;
    }
}
