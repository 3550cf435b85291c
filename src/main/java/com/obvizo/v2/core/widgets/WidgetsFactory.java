/*
 * Turns a widget id into the loader that fetches and lays out that widget's content.
 * createWidgetLoader reads the widget's integer type and template from WidgetsSettings and hands
 * both to createLoader, a nested switch in which the type picks a content kind and the template
 * picks a layout within it. Each call builds a new loader bound to the given context, widget id
 * and listener. A type and template pair with no match yields null, which createWidgetLoader logs
 * as a warning and passes back to the caller, who must be ready for a widget with no loader.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.classicV3.core.widgets.promo.loaders.WidgetLoaderPromoSubscription;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerMinimal;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerPolaroid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerVisual;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListUneClassic;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerPolaroid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerVisual;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListClassic;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListUneClassic;
import com.obvizo.v2.core.widgets.content.live.loaders.WidgetLoaderLiveBannerMinimal;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerVisual;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListClassic;
import com.obvizo.v2.core.widgets.content.newsletter.loaders.WidgetLoaderNewsletterClassic;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerClassic;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerPolaroid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerVisual;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListClassic;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListUneClassic;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerVisual;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListGrid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerVisual;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListClassic;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListUneClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleListVisual;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerMinimal;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListCard;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerMinimal;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapBannerPolaroid;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapImmersiveCardBanner;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerMinimal;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerPolaroid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastBannerMinimal;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastHighlightGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastImmersiveCardBanner;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListCard;
import com.obvizo.v2.core.widgets.content.podcast.loaders.WidgetLoaderPodcastListCardSplit;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerMinimal;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoBannerPolaroid;
import com.obvizo.v2.core.widgets.content.videos.loaders.WidgetLoaderVideoListVisual;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderNavigationRemoteGrid;
import com.obvizo.v2.core.widgets.search.loaders.WidgetLoaderSearchClassic;
import com.obvizo.v2.core.widgets.social.loaders.WidgetLoaderSocialClassic;

/**
 * Creates the loader of a widget from its type and template in the settings (codes of
 * WidgetsSettings); null for a widget of a kind with no loader.
 */
public class WidgetsFactory {

    /**
     * Log tag, the class's simple name, used for the warning written when no loader matches.
     */
    private static final String TAG = WidgetsFactory.class.getSimpleName();

    /**
     * Returns a new loader for widgetId, or null when its settings name no known type and template
     * pair. Both codes are read again on every call, so a changed setting takes effect the next
     * time a loader is created. Example: a widget stored with type 2 and template 6 gets a
     * WidgetLoaderVideoListVisual; one with type 4 and template 6 gets null and the warning "No
     * loader for widget ... (type 4, template 6)".
     */
    public static WidgetLoader createWidgetLoader(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        int type = WidgetsSettings.getGbsettingsWidgetsType(widgetId);
        int template = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId);
        WidgetLoader loader = createLoader(context, widgetId, listener, type, template);
        // The warning is the only trace of a widget left without a loader; the null still goes
        // back so the caller decides what to do with it.
        if (loader == null) {
            GBLog.w(TAG, "No loader for widget " + widgetId + " (type " + type + ", template " + template + ")");
        }
        return loader;
    }

    /**
     * Maps type, then template, to a loader class. Across the content kinds here a template code
     * keeps the same layout wherever the kind offers it: 1 and 2 are the UneClassic and classic
     * lists, 4 the card list, 6 the visual list, 10, 11 and 12 the visual, minimal and polaroid
     * banners, 13 the classic banner and 29 the immersive card banner.
     */
    private static WidgetLoader createLoader(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener, int type, int template) {
        switch (type) {
            // Articles accept templates 1, 2, 6, 10, 11, 12 and 13; every inner branch returns, so
            // an unknown template gives null and never falls through to the videos case.
            case 1: // articles
                switch (template) {
                    case 1: return new WidgetLoaderArticleListUneClassic(context, widgetId, listener);
                    case 2: return new WidgetLoaderArticleListClassic(context, widgetId, listener);
                    case 6: return new WidgetLoaderArticleListVisual(context, widgetId, listener);
                    case 10: return new WidgetLoaderArticleBannerVisual(context, widgetId, listener);
                    case 11: return new WidgetLoaderArticleBannerMinimal(context, widgetId, listener);
                    case 12: return new WidgetLoaderArticleBannerPolaroid(context, widgetId, listener);
                    case 13: return new WidgetLoaderArticleBannerClassic(context, widgetId, listener);
                    default: return null;
                }
            // Videos take the same seven template codes as articles, each mapped to the video
            // counterpart of the article loader.
            case 2: // videos
                switch (template) {
                    case 1: return new WidgetLoaderVideoListUneClassic(context, widgetId, listener);
                    case 2: return new WidgetLoaderVideoListClassic(context, widgetId, listener);
                    case 6: return new WidgetLoaderVideoListVisual(context, widgetId, listener);
                    case 10: return new WidgetLoaderVideoBannerVisual(context, widgetId, listener);
                    case 11: return new WidgetLoaderVideoBannerMinimal(context, widgetId, listener);
                    case 12: return new WidgetLoaderVideoBannerPolaroid(context, widgetId, listener);
                    case 13: return new WidgetLoaderVideoBannerClassic(context, widgetId, listener);
                    default: return null;
                }
            // Live widgets have a single layout: template 11 gives the minimal banner and every
            // other template gives null.
            case 3: // live
                return template == 11 ? new WidgetLoaderLiveBannerMinimal(context, widgetId, listener) : null;
            // Places have no UneClassic list and no visual list; template 29 gives the immersive
            // card banner also offered for podcasts.
            case 4: // places
                switch (template) {
                    case 2: return new WidgetLoaderMapListClassic(context, widgetId, listener);
                    case 10: return new WidgetLoaderMapBannerVisual(context, widgetId, listener);
                    case 11: return new WidgetLoaderMapBannerMinimal(context, widgetId, listener);
                    case 12: return new WidgetLoaderMapBannerPolaroid(context, widgetId, listener);
                    case 29: return new WidgetLoaderMapImmersiveCardBanner(context, widgetId, listener);
                    default: return null;
                }
            // Events add template 4, the card list, and have no classic banner under 13.
            case 5: // events
                switch (template) {
                    case 1: return new WidgetLoaderEventListUneClassic(context, widgetId, listener);
                    case 2: return new WidgetLoaderEventListClassic(context, widgetId, listener);
                    case 4: return new WidgetLoaderEventListCard(context, widgetId, listener);
                    case 10: return new WidgetLoaderEventBannerVisual(context, widgetId, listener);
                    case 11: return new WidgetLoaderEventBannerMinimal(context, widgetId, listener);
                    case 12: return new WidgetLoaderEventBannerPolaroid(context, widgetId, listener);
                    default: return null;
                }
            // Photos use template 8 for a grid; templates 10 and 27 both build
            // WidgetLoaderPhotosBannerVisual, so the two codes share one loader class.
            case 6: // photos
                switch (template) {
                    case 8: return new WidgetLoaderPhotosListGrid(context, widgetId, listener);
                    case 10: return new WidgetLoaderPhotosBannerVisual(context, widgetId, listener);
                    case 11: return new WidgetLoaderPhotosBannerMinimal(context, widgetId, listener);
                    case 12: return new WidgetLoaderPhotosBannerPolaroid(context, widgetId, listener);
                    case 13: return new WidgetLoaderPhotosBannerClassic(context, widgetId, listener);
                    case 27: return new WidgetLoaderPhotosBannerVisual(context, widgetId, listener); // its pages as grenadine slides
                    default: return null;
                }
            // Podcasts take the widest range: the split card list (3), the card list (4), the two
            // highlight grids (18 and 19) and the immersive card banner (29), beside the shared
            // list and banner codes.
            case 7: // podcasts
                switch (template) {
                    case 1: return new WidgetLoaderPodcastListUneClassic(context, widgetId, listener);
                    case 2: return new WidgetLoaderPodcastListClassic(context, widgetId, listener);
                    case 3: return new WidgetLoaderPodcastListCardSplit(context, widgetId, listener);
                    case 4: return new WidgetLoaderPodcastListCard(context, widgetId, listener);
                    case 10: return new WidgetLoaderPodcastBannerVisual(context, widgetId, listener);
                    case 11: return new WidgetLoaderPodcastBannerMinimal(context, widgetId, listener);
                    case 12: return new WidgetLoaderPodcastBannerPolaroid(context, widgetId, listener);
                    case 18: return new WidgetLoaderPodcastHighlightUneGrid(context, widgetId, listener);
                    case 19: return new WidgetLoaderPodcastHighlightGrid(context, widgetId, listener);
                    case 29: return new WidgetLoaderPodcastImmersiveCardBanner(context, widgetId, listener);
                    default: return null;
                }
            // Navigation supports only template 20, the remote grid; any other template gives
            // null.
            case 9: // navigation
                return template == 20 ? new WidgetLoaderNavigationRemoteGrid(context, widgetId, listener) : null;
            // Types 10, 17, 19 and 21 each have one loader and ignore the template, so any
            // template code for them builds that loader.
            case 10:
                return new WidgetLoaderNewsletterClassic(context, widgetId, listener);
            case 17:
                return new WidgetLoaderSearchClassic(context, widgetId, listener);
            case 19:
                return new WidgetLoaderSocialClassic(context, widgetId, listener);
            case 21:
                return new WidgetLoaderPromoSubscription(context, widgetId, listener);
            // An unknown type gives null whatever its template, and createWidgetLoader logs it.
            default:
                return null;
        }
    }
}
