/*
 * Static helpers that size widgets from the screen height and map a widget's category index to the
 * position of a sub-section in its section.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

public class WidgetUtils {


    public static int getWidgetCardSplitThumbnailHeight(Context context, boolean isRootSectionVersion, String sectionId) {
        // 69% of the usable screen height, truncated by the int cast: a usable height of 1000 px
        // gives 690. The flag is passed inverted to UiUtils.
        return (int)(UiUtils.getScreenHeightWithoutSystemBarsAndNavbar(context, false, !isRootSectionVersion, sectionId) * .69f);
    }

    public static int getWidgetCardThumbnailHeight(Context context, boolean isRootSectionVersion, String sectionId) {
        // 55% of the same usable height: 1000 px gives 550.
        return (int)(UiUtils.getScreenHeightWithoutSystemBarsAndNavbar(context, false, !isRootSectionVersion, sectionId) * .55f);
    }

    /**
     * Screen height minus the root first section's inset, which depends on tab-bar browsing modes.
     * The navbar height is also subtracted unless the navbar is transparent and the widget is the
     * first one. All of these values come from the root first section, not the widget's own
     * section.
     */
    public static int getHeightForFullScreenWidget(Context context, boolean isFirstWidget) {

        final boolean isTabbar = Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)
                || Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR);

        String rootFirstSectionId = BrowsingSettings.getRootFirstSectionSectionId();
        int displayableHeight = UiUtils.getScreenHeight(context) -
                InsetsManager.INSTANCE.getInsetValue(rootFirstSectionId, isTabbar, false, false, false) -
                ((!NavbarUtils.isNavbarTransparent(rootFirstSectionId) || !isFirstWidget) ? NavbarUtils.getNavbarHeight(rootFirstSectionId) : 0);

        return displayableHeight;
    }

    /**
     * Same scan as WidgetLoader's method, but it reads the index from the widget's settings itself
     * and returns "0" when that index is not valid according to Utils.isStringValid. The last
     * matching sub-section wins.
     */
    public static String getWidgetSubCategoryIndex(String widgetId) {
        String subCatIndex = WidgetsSettings.getGbsettingsWidgetsContentSourceParamsCategoryindex(widgetId);
        String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
        JsonNode subSections = Settings.getGbsettingsSectionsSubsections(sectionId);
        String categoryIndex = "0";

        if(subSections != null && Utils.isStringValid(subCatIndex)) {
            int nb = subSections.size();
            for (int i=0; i<nb; i++) {
                String index = (String)Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, i).getParams().get("category_index");
                if (index != null && index.equals(subCatIndex)) {
                    categoryIndex = Integer.toString(i);
                }
            }
        }
        return categoryIndex;
    }
}
