/*
 * Maps each widget item to the indicator that displays it: headers and native ads are recognised
 * by class, every other item by its display type through one switch. Types whose indicator lives
 * in an optional part of the app are created by reflection from a class name, so a missing class
 * yields null instead of a link error. getGBWidgetIndicatorsList runs every item through
 * createIndicator, keeps the non-null results in input order and logs the rest.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetHeaderListIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListClassicIndicator;
import com.obvizo.v2.core.widgets.content.articles.indicators.GBWidgetArticleListVisualIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerPolaroidIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListCardIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListClassicIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventListUneIndicator;
import com.obvizo.v2.core.widgets.content.live.indicators.GBWidgetLiveBannerMinimalIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.maps.indicators.GBWidgetMapListClassicIndicator;
import com.obvizo.v2.core.widgets.content.newsletter.indicators.GBWidgetNewsletterClassicIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoGrenadineVisualIndicator;
import com.obvizo.v2.core.widgets.content.photos.indicators.GBWidgetPhotoListGridIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoBannerVisualIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListClassicIndicator;
import com.obvizo.v2.core.widgets.content.videos.indicators.GBWidgetVideoListVisualIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetRemoteNavigationGridIndicator;
import com.obvizo.v2.core.widgets.search.indicators.GBWidgetSearchIndicator;
import com.obvizo.v2.core.widgets.social.indicators.GBWidgetSocialClassicIndicator;
import com.obvizo.v2.modules.ads.GBWidgetNativeAdIndicator;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns widget items into the indicators that show them, by the display type each loader gives
 * its items (headers whatever their type). Items of a type with no indicator are left out.
 */
public class WidgetIndicatorFactory {

    /**
     * Log tag for the skipped items and the failed reflective lookups.
     */
    private static final String TAG = WidgetIndicatorFactory.class.getSimpleName();

    /** Display types of the widgets whose loaders are written with this factory. */
    public static final int TYPE_PHOTO_LIST_GRID = 46;
    /**
     * Being compile-time constants, these can serve as case labels below; giving one the value of
     * another case would stop the switch from compiling.
     */
    public static final int TYPE_SOCIAL = 90;
    public static final int TYPE_NAVIGATION_REMOTE_GRID = 91;
    public static final int TYPE_PROMO_SUBSCRIPTION = 92;
    public static final int TYPE_LIVE_BANNER_MINIMAL = 93;
    public static final int TYPE_EVENT_LIST_CARD = 94;

    /**
     * Indicators of the widgets that need an optional part of the app, looked up by name: the
     * podcast ones play through the audio player, the promo banner opens the subscriptions
     * module's landing page. Without that part, those widgets are left out and the others shown.
     */
    private static final String PODCAST_INDICATORS = "com.obvizo.v2.core.widgets.content.podcast.indicators.";
    /**
     * A full class name, loaded whole rather than appended to a package prefix like the podcast
     * names.
     */
    private static final String PROMO_SUBSCRIPTION_INDICATOR = "com.obvizo.v2.classicV3.core.widgets.promo.indicator.GBWidgetPromoBannerSubscriptionIndicator";

    /**
     * Each result lines up with its item only when no item was dropped: with three items of which
     * the second has no indicator, the list holds two indicators, and the third item's indicator
     * sits at index 1.
     */
    public static List<WidgetBaseIndicator> getGBWidgetIndicatorsList(List<GBWidgetItem> items) {
        List<WidgetBaseIndicator> indicators = new ArrayList<>();
        // A null list gives an empty, modifiable list rather than null.
        if (items == null) {
            return indicators;
        }
        // A null element in the list throws a NullPointerException at the display-type read, since
        // both instanceof checks are false for null.
        for (GBWidgetItem item : items) {
            WidgetBaseIndicator indicator = createIndicator(item);
            if (indicator != null) {
                indicators.add(indicator);
            } else {
                // Dropped items are logged with their type and widget id, then skipped; no
                // exception reaches the caller.
                GBLog.w(TAG, "No indicator for display type " + item.getDisplayType() + " of widget " + item.getWidgetId());
            }
        }
        return indicators;
    }

    private static WidgetBaseIndicator createIndicator(GBWidgetItem item) {
        // The class checks come before the switch, so a header or native ad is never routed by its
        // display type, even one that matches a case.
        if (item instanceof GBWidgetHeader) {
            return new GBWidgetHeaderListIndicator(item);
        }
        if (item instanceof GBWidgetNativeAd) {
            // Whatever the ad indicator's factory returns is passed on; a null result is logged
            // and dropped like an unknown type.
            return GBWidgetNativeAdIndicator.create((GBWidgetNativeAd) item);
        }
        // The display type is read at call time, so a value changed through Builder.setDisplayType
        // before this call decides the indicator.
        switch (item.getDisplayType()) {
            case 8:
                // Podcast indicators are built by name, so without that package these types
                // resolve to null and their items are skipped.
                return createOptionalIndicator(PODCAST_INDICATORS + "GBWidgetPodcastListUneIndicator", item);
            case 10: // podcast card lists and grids
            case 11:
            case 53:
            case 54:
                return createOptionalIndicator(PODCAST_INDICATORS + "GBWidgetPodcastListCardIndicator", item);
            case 51: // podcast grids' highlight
            case 52:
                return createOptionalIndicator(PODCAST_INDICATORS + "GBWidgetPodcastHighlightIndicator", item);
            case 30: // pages of the minimal, polaroid and immersive card carousels
            case 31:
            case 35:
            case 36:
            case 39:
            case 43:
            case 49:
            case 50:
            case 111:
            case 116:
                // All ten types listed above share one indicator class.
                return new GBWidgetBannerPolaroidIndicator(item);
            case 106:
                // Types 106 and 20 both give GBWidgetBannerIndicator.
                return new GBWidgetBannerIndicator(item);
            case TYPE_EVENT_LIST_CARD:
                return new GBWidgetEventListCardIndicator(item);
            case 9:
                return createOptionalIndicator(PODCAST_INDICATORS + "GBWidgetPodcastListClassicIndicator", item);
            case 2:
                return new GBWidgetArticleListClassicIndicator(item);
            case 3:
                return new GBWidgetArticleListVisualIndicator(item);
            case 12:
                return new GBWidgetVideoListClassicIndicator(item);
            case 16:
                return new GBWidgetMapListClassicIndicator(item);
            case 13:
                return new GBWidgetVideoListVisualIndicator(item);
            case 20:
                return new GBWidgetBannerIndicator(item);
            case 21:
                return new GBWidgetArticleBannerClassicIndicator(item);
            case 22:
                return new GBWidgetArticleBannerVisualIndicator(item);
            case 23:
                return new GBWidgetArticleBannerMinimalIndicator(item);
            case 24:
                return new GBWidgetArticleBannerPolaroidIndicator(item);
            case 25:
                return new GBWidgetEventListClassicIndicator(item);
            case 26:
                return new GBWidgetEventListUneIndicator(item);
            case 32:
                return new GBWidgetPhotoBannerClassicIndicator(item);
            case 33: // photo banner pages, shown as slides under the grenadine visual template
                // The widget's template setting is read for each item as it is turned into an
                // indicator; 27 picks the grenadine indicator, any other value the photo banner
                // visual one.
                return WidgetsSettings.getGbsettingsWidgetsTemplate(item.getWidgetId()) == 27
                        ? new GBWidgetPhotoGrenadineVisualIndicator(item) : new GBWidgetPhotoBannerVisualIndicator(item);
            case 34:
                return new GBWidgetVideoBannerClassicIndicator(item);
            case 37:
                return new GBWidgetVideoBannerVisualIndicator(item);
            case 38:
                return new GBWidgetEventBannerVisualIndicator(item);
            case 40:
                return new GBWidgetEventBannerPolaroidIndicator(item);
            case 44:
                return createOptionalIndicator(PODCAST_INDICATORS + "GBWidgetPodcastBannerPolaroidIndicator", item);
            case 45:
                return createOptionalIndicator(PODCAST_INDICATORS + "GBWidgetPodcastBannerVisualIndicator", item);
            case TYPE_PHOTO_LIST_GRID:
                return new GBWidgetPhotoListGridIndicator(item);
            case 48:
                return new GBWidgetMapBannerVisualIndicator(item);
            case 76:
                return new GBWidgetNewsletterClassicIndicator(item);
            case 89:
                return new GBWidgetSearchIndicator(item);
            case TYPE_SOCIAL:
                return new GBWidgetSocialClassicIndicator(item);
            case TYPE_NAVIGATION_REMOTE_GRID:
                return new GBWidgetRemoteNavigationGridIndicator(item);
            case TYPE_LIVE_BANNER_MINIMAL:
                return new GBWidgetLiveBannerMinimalIndicator(item);
            case TYPE_PROMO_SUBSCRIPTION:
                // Resolved by reflection like the podcast types, so without that class, promo
                // items are dropped and the rest of the list is still shown.
                return createOptionalIndicator(PROMO_SUBSCRIPTION_INDICATOR, item);
            default:
                // Null tells getGBWidgetIndicatorsList to log and skip the item.
                return null;
        }
    }

    /** The indicator of the named class for the item, or null when that class is not in the app. */
    private static WidgetBaseIndicator createOptionalIndicator(String className, GBWidgetItem item) {
        try {
            // Needs a public constructor taking exactly a GBWidgetItem. The new instance is cast
            // to WidgetBaseIndicator, and a class of another type would throw ClassCastException,
            // which the catch below does not cover.
            return (WidgetBaseIndicator) Class.forName(className).getConstructor(GBWidgetItem.class).newInstance(item);
        } catch (ReflectiveOperationException e) {
            GBLog.w(TAG, "Indicator " + className + " unavailable: " + e);
            return null;
        }
    }
}
