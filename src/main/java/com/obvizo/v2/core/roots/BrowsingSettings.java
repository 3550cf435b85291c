package com.obvizo.v2.core.roots;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

/**
 * Settings of the root menu: gbsettings → root → browsing. The root type
 * ({@link Settings#getGbsettingsRootType()}) picks the menu; the mode handed to each getter gives
 * that menu's default when the document leaves the key out.
 */
public class BrowsingSettings {

    /** The root menus; written "GBBrowsingModeType&lt;Name&gt;" in gbsettings → root → type. */
    public enum GBBrowsingModeType {
        BROWSING_MODE_OLDGRID,
        BROWSING_MODE_SWIPE,
        BROWSING_MODE_LITTLE_SWIPE,
        BROWSING_MODE_SLATE,
        BROWSING_MODE_TABBAR,
        BROWSING_MODE_FLOATINGTABBAR,
        BROWSING_MODE_SCRATCH
    }

    /** What fills the menu's background; written "GBBrowsingBgEffectType&lt;Name&gt;". */
    public enum BrowsingBgEffectType {
        COLOR,
        GRADIENT,
        IMAGE;

        static BrowsingBgEffectType fromString(String value, BrowsingBgEffectType defaultValue) {
            for (BrowsingBgEffectType type : values()) {
                String name = type.name().charAt(0) + type.name().substring(1).toLowerCase();
                if (("GBBrowsingBgEffectType" + name).equals(value)) return type;
            }
            return defaultValue;
        }
    }

    private static JsonNode getBrowsing() {
        return Settings.getObject(Settings.getObject(Settings.getGbsettings(), "root"), "browsing");
    }

    private static JsonNode getBrowsingPager() {
        return Settings.getObject(getBrowsing(), "pager");
    }

    public static int getGBSettingsRootBrowsingBackgroundcolor(GBBrowsingModeType modeType) {
        return Settings.getColor(getBrowsing(), "backgroundcolor", Color.WHITE);
    }

    public static GBSettingsGradient getGBSettingsRootBrowsingBackgroundcolorgradient(GBBrowsingModeType modeType) {
        return new GBSettingsGradient(Settings.getObject(getBrowsing(), "backgroundcolorgradient"));
    }

    public static BrowsingBgEffectType getGBSettingsRootBrowsingBackgroundeffect(GBBrowsingModeType modeType) {
        return BrowsingBgEffectType.fromString(Settings.getString(getBrowsing(), "backgroundeffect", null), BrowsingBgEffectType.COLOR);
    }

    public static GBSettingsImage getGBSettingsRootBrowsingBackgroundimage(GBBrowsingModeType modeType) {
        return new GBSettingsImage(Settings.getObject(getBrowsing(), "backgroundimage"));
    }

    public static int getGBSettingsRootBrowsingCloseiconcolor(GBBrowsingModeType modeType) {
        return Settings.getColor(getBrowsing(), "closeiconcolor", Color.DKGRAY);
    }

    /** Icons on one page of the old grid (4 in a 2×2 page, else a 3-column page). */
    public static int getGBSettingsRootBrowsingNbicons(GBBrowsingModeType modeType) {
        return Settings.getInt(getBrowsing(), "nbicons", 9);
    }

    public static int getGBSettingsRootBrowsingPagerBackgroundcolor(GBBrowsingModeType modeType) {
        return Settings.getColor(getBrowsingPager(), "backgroundcolor", Color.BLACK);
    }

    public static float getGBSettingsRootBrowsingPagerBackgroundopacity(GBBrowsingModeType modeType) {
        return Settings.getFloat(getBrowsingPager(), "backgroundopacity", 0f);
    }

    public static int getGBSettingsRootBrowsingPagerOnColor(GBBrowsingModeType modeType) {
        return Settings.getColor(getBrowsingPager(), "oncolor", Color.DKGRAY);
    }

    /** Whether the menu is open when the root starts. */
    public static boolean getGBSettingsRootBrowsingStartopen(GBBrowsingModeType modeType) {
        return Settings.getBool(getBrowsing(), "startopen", false);
    }

    /** Share of the screen width the side menu takes (0 to 1); the little swipe is a narrow band. */
    public static double getGbsettingsRootBrowsingWidthPercentage(GBBrowsingModeType modeType) {
        double defaultValue = modeType == GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE ? 0.25 : 0.8;
        return Settings.getFloat(Settings.getObject(getBrowsing(), "width"), "percentage", (float) defaultValue);
    }

    /** The section the root opens first: the first of gbsettings → root → sections. */
    public static String getRootFirstSectionSectionId() {
        String[] sections = Settings.getGbsettingsRootSections();
        return sections.length > 0 ? sections[0] : null;
    }
}
