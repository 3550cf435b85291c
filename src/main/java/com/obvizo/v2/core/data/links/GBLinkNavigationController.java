package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;

/**
 * Opens the link of a settings entry (menu element, button, social icon): a section through
 * GBLinksManager, an url as an internal link or else in the browser.
 */
public class GBLinkNavigationController {

    public static void openSectionNavigation(Context context, String sectionId) {
        if (context == null || sectionId == null) return;
        String link = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId;
        GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(context, link, sectionId), sectionId, null);
    }

    public static void openLinkNavigation(Context context, GBLinkNavigation linkNavigation) {
        openLinkNavigation(context, linkNavigation, false);
    }

    /**
     * @param fromBrowsingMode true when the link is an entry of the root menu.
     */
    public static void openLinkNavigation(Context context, GBLinkNavigation linkNavigation, boolean fromBrowsingMode) {
        if (context == null || linkNavigation == null || !linkNavigation.isLinkValid()) return;
        if (linkNavigation.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION) {
            String sectionId = linkNavigation.getSectionid();
            String link = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + sectionId;
            GBLinkContextBundle bundle = fromBrowsingMode ? GBLinkContextBundle.createBrowsingModeContext(context, link)
                    : GBLinkContextBundle.createSectionContext(context, link, sectionId);
            GBLinksManager.instance().navigateToSection(bundle, sectionId, null);
            return;
        }
        String url = linkNavigation.getUrl();
        GBLinkContextBundle bundle = fromBrowsingMode ? GBLinkContextBundle.createBrowsingModeContext(context, url)
                : GBLinkContextBundle.createSectionContext(context, url, null);
        if (!GBLinksManager.instance().processInternalLink(url, bundle)) {
            if (context instanceof Activity) IntentUtils.startInternalBrowser((Activity) context, url, null);
            else IntentUtils.doActionView(context, url);
        }
    }
}
