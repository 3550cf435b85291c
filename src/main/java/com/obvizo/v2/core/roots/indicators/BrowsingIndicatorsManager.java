package com.obvizo.v2.core.roots.indicators;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementCopyright;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.little_swipe.LittleSwipeBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.oldgrid.OldGridBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingEClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingECopyrightIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingELoginIndicator;
import com.obvizo.v2.core.roots.indicators.slate.SlateBrowsingELogoIndicator;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the indicators of a root menu from its entries: the login row (in the old grid and little
 * swipe menus' own views) and a text link per
 * section (none for the tab bars, which draw their entries themselves); the slate menu also gets its logo at the top of the header and its copyright line at
 * the end of the footer (gbsettings → root → browsing → logo / copyright). The sections' own
 * title font comes from root → browsing → links → &lt;section id&gt; → titlefont when set.
 */
public class BrowsingIndicatorsManager {

    /** Indicators of all the entries, header first, then body, then footer. */
    public static List<GBBaseBrowsingElementIndicator> getListIndicators(BrowsingSettings.GBBrowsingModeType modeType,
                                                                          List<GBBaseBrowsingElementItem> elements) {
        List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>();
        if (modeType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR
                || modeType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
            return indicators;
        }
        for (BrowsingElementLocation location : BrowsingElementLocation.values()) {
            indicators.addAll(getListIndicators(modeType, elements, location));
        }
        return indicators;
    }

    /** Indicators of the entries of that location. */
    private static List<GBBaseBrowsingElementIndicator> getListIndicators(BrowsingSettings.GBBrowsingModeType modeType,
                                                                          List<GBBaseBrowsingElementItem> elements,
                                                                          BrowsingElementLocation location) {
        List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>();
        JsonNode browsing = Settings.getObject(Settings.getObject(Settings.getGbsettings(), "root"), "browsing");
        boolean slate = modeType == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
        if (slate && location == BrowsingElementLocation.HEADER && Settings.getObject(browsing, "logo") != null) {
            indicators.add(new SlateBrowsingELogoIndicator(new SlateBrowsingElementLogo(location, Settings.getObject(browsing, "logo"))));
        }
        for (GBBaseBrowsingElementItem element : elements) {
            if (element.getBrowsingElementLocation() != location) {
                continue;
            }
            if (element.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN) {
                indicators.add(getLoginIndicator(modeType, new GBBaseBrowsingElementLogin(element)));
            } else {
                JsonNode font = Settings.getObject(Settings.getObject(Settings.getObject(browsing, "links"), element.getElementId()), "titlefont");
                indicators.add(new SlateBrowsingEClassicLinkIndicator(new SlateBrowsingElementClassicLink(element, font)));
            }
        }
        if (slate && location == BrowsingElementLocation.FOOTER && Settings.getObject(browsing, "copyright") != null) {
            indicators.add(new SlateBrowsingECopyrightIndicator(new SlateBrowsingElementCopyright(location, Settings.getObject(browsing, "copyright"))));
        }
        return indicators;
    }

    /** The login row in the menu's own view (old grid, little swipe), else the slate row. */
    private static GBBaseBrowsingElementIndicator getLoginIndicator(BrowsingSettings.GBBrowsingModeType modeType, GBBaseBrowsingElementLogin login) {
        switch (modeType) {
            case BROWSING_MODE_OLDGRID: return new OldGridBrowsingELoginIndicator(login);
            case BROWSING_MODE_LITTLE_SWIPE: return new LittleSwipeBrowsingELoginIndicator(login);
            default: return new SlateBrowsingELoginIndicator(login);
        }
    }

    /** Indicators of the footer of the menu of that mode, from the settings' root entries. */
    public static List<GBBaseBrowsingElementIndicator> getFooterListIndicators(BrowsingSettings.GBBrowsingModeType modeType) {
        return getListIndicators(modeType, BrowsingMenuControllerHelper.getRootElements(), BrowsingElementLocation.FOOTER);
    }
}
