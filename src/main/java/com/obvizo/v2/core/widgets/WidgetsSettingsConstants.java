package com.obvizo.v2.core.widgets;

/**
 * Values of the widget settings that are read as named choices.
 */
public class WidgetsSettingsConstants {

    /** Horizontal alignment of a widget header or of a navigation cell's title. */
    public enum HorizontalAlign {
        LEFT,
        CENTER,
        RIGHT
    }
}
