/*
 * Holds the look of one button as read from a Jackson settings node: background, title font,
 * border colours, title text, style, and the uppercase and display flags. Both constructors apply
 * defaults first. The JSON constructor then overwrites them with what the node carries and records
 * that a node was given. isSettingsValid combines that record with a switch set by
 * setShouldValidateJson, so a button built without a node counts as invalid unless validation is
 * turned off.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.Serializable;

public class GBSettingsButton implements Serializable {
    private GBSettingsBackground        background;
    private int                         borderColor;
    private int                         selectedBorderColor;
    private GBSettingsFont              titleFont;
    private String                      title;
    private SettingsConstants.ButtonStyleV2 style;
    private boolean                     isUppercase;
    private boolean                     display;

    /**
     * Stays true until the JSON constructor receives a non-null node; read by isSettingsValid.
     */
    private boolean                     isJsonNull = true;
    /**
     * Defaults to true, so a button built without a node is invalid until
     * setShouldValidateJson(false) is called.
     */
    private boolean                     shouldValidJson = true;

    /**
     * Used whenever no node is given or the node has no style key.
     */
    private static final SettingsConstants.ButtonStyleV2 DEFAULT_STYLE = SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED;

    /**
     * Empty Constructor
     * */
    public GBSettingsButton() {
        setDefaultValues();
    }

    /**
     * Json Constructor
     * @param buttonJson json that contains all the necessary settings to setup the button
     * */
    public GBSettingsButton(JsonNode buttonJson) {
        // Defaults go in first so that any key missing from the node keeps its default value.
        setDefaultValues();

        if (buttonJson != null) {
            // Background and title font are replaced only when their keys exist; otherwise the
            // empty objects from setDefaultValues remain.
            if (buttonJson.has("background")) {
                background = new GBSettingsBackground(Settings.getObject(buttonJson, "background"));
            }

            if (buttonJson.has("titleFont")) {
                titleFont = new GBSettingsFont(Settings.getObject(buttonJson, "titleFont"));
            }

            // Missing colours fall back to 0, the same value as the defaults, and a missing title
            // falls back to null.
            borderColor = Settings.getColor(buttonJson, "borderColor", 0);
            selectedBorderColor = Settings.getColor(buttonJson, "selectedBorderColor", 0);
            title = Settings.getString(buttonJson, "title", null);
            // Without a style key the default style set earlier is kept.
            if (buttonJson.has("style")) {
                style = Settings.getButtonstyleV2(Settings.getString(buttonJson, "style", null));
            }
            // Absent uppercase or display keys read as true.
            isUppercase = Settings.getBool(buttonJson, "uppercase", true);
            display = Settings.getBool(buttonJson, "display", true);

            isJsonNull = false;
        }
    }

    /**
     * Set default values when creating the button
     * */
    private void setDefaultValues() {
        // Display is not set here, so a button built without a node keeps display false and title
        // null.
        titleFont = new GBSettingsFont();
        borderColor = 0;
        selectedBorderColor = 0;
        style = DEFAULT_STYLE;
        background = new GBSettingsBackground();
        isUppercase = true;
    }

    public GBSettingsBackground getBackground() {
        return background;
    }

    public void setBackground(GBSettingsBackground background) {
        this.background = background;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Has no effect: the border color only comes from the json settings
     * */
    public void setBorderColor(int borderColor) {
    }

    public int getSelectedBorderColor() {
        return selectedBorderColor;
    }

    public GBSettingsFont getTitleFont() {
        return titleFont;
    }

    public void setTitleFont(GBSettingsFont titleFont) {
        this.titleFont = titleFont;
    }

    public int getTitleColor() {
        // Without a title font the colour falls back to 0xFFFFFFFF instead of reading the font.
        return titleFont != null ? titleFont.getColor() : 0xFFFFFFFF;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SettingsConstants.ButtonStyleV2 getStyle() {
        return style;
    }

    public void setStyle(SettingsConstants.ButtonStyleV2 style) {
        this.style = style;
    }

    public boolean isUppercase() {
        return isUppercase;
    }

    public void setUppercase(boolean uppercase) {
        isUppercase = uppercase;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isJsonNull() {
        return isJsonNull;
    }

    public boolean isSettingsValid() {
        // For example, new GBSettingsButton() has isJsonNull true and shouldValidJson true, so
        // this returns false. After setShouldValidateJson(false) it returns true. Any button built
        // from a non-null node returns true.
        return !isJsonNull() || !shouldValidJson;
    }

    /**
     * Allow to know if you want to be able to check the validity of your
     * GBSettingsButton object. This validation is only checked when the JSOnNode
     * given to the constructor is null.
     *
     * @param shouldValidateJson boolean : True => verified on the validity of the GBSettingsButton object
     */
    public void setShouldValidateJson(boolean shouldValidateJson) {
        shouldValidJson = shouldValidateJson;
    }

}
