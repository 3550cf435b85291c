package com.obvizo.v2.core.roots.views;

import android.graphics.Color;
import android.view.Gravity;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.data.Settings;

/**
 * Look of a root menu and of its cells, read from gbsettings → root → browsing: the menu
 * background, the header and footer areas (root → browsing → header / footer: enabled, floating,
 * backgroundcolor) and, for the cells of a location, their title font and alignment (that area's
 * titlefont / align, else the menu's). Each browsing mode has its own subclass.
 */
public class BrowsingBaseElementUIParams extends BaseUIParameters {

    public int mBackgroundcolor;
    public GBSettingsGradient mBackgroundgradient;
    public GBSettingsImage mBackgroundimage;
    public boolean mHeaderEnabled;
    public boolean mHeaderFloating;
    public int mHeaderBackgroundcolor;
    public boolean mFooterEnabled;
    public boolean mFooterFloating;
    public int mFooterBackgroundcolor;
    public GBSettingsFont mTitleFont;
    public int horizontalAlignGravity;

    protected void readParameters(BrowsingSettings.GBBrowsingModeType modeType, BrowsingElementLocation location) {
        JsonNode browsing = getBrowsing();
        mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(modeType);
        mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(modeType);
        mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(modeType);
        JsonNode header = Settings.getObject(browsing, "header");
        mHeaderEnabled = Settings.getBool(header, "enabled", true);
        mHeaderFloating = Settings.getBool(header, "floating", false);
        mHeaderBackgroundcolor = Settings.getColor(header, "backgroundcolor", Color.TRANSPARENT);
        JsonNode footer = Settings.getObject(browsing, "footer");
        mFooterEnabled = Settings.getBool(footer, "enabled", true);
        mFooterFloating = Settings.getBool(footer, "floating", false);
        mFooterBackgroundcolor = Settings.getColor(footer, "backgroundcolor", Color.TRANSPARENT);

        JsonNode area = getArea(browsing, location);
        JsonNode font = Settings.getObject(area, "titlefont");
        mTitleFont = new GBSettingsFont(font != null ? font : Settings.getObject(browsing, "titlefont"), new GBSettingsFont());
        horizontalAlignGravity = toHorizontalGravity(Settings.getString(area, "align", Settings.getString(browsing, "align", "left")));
    }

    protected static JsonNode getBrowsing() {
        return Settings.getObject(Settings.getObject(Settings.getGbsettings(), "root"), "browsing");
    }

    /** The settings of the menu area the location names (root → browsing → header/body/footer); the menu's own for ROOT. */
    protected static JsonNode getArea(JsonNode browsing, BrowsingElementLocation location) {
        return location == BrowsingElementLocation.ROOT ? browsing : Settings.getObject(browsing, location.name().toLowerCase());
    }

    private static int toHorizontalGravity(String align) {
        switch (align) {
            case "center": return Gravity.CENTER_HORIZONTAL;
            case "right": return Gravity.END;
            default: return Gravity.START;
        }
    }
}
