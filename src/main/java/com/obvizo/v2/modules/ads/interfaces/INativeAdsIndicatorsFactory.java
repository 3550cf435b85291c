package com.obvizo.v2.modules.ads.interfaces;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

/**
 * Builds the list cell indicator of a native ad for each article list template; null when the
 * ad's network has no cell for it.
 */
public interface INativeAdsIndicatorsFactory {

    GBRecyclerViewIndicator buildArticleSlideshow1Indicator(GBNativeAd object);

    GBRecyclerViewIndicator buildArticleSlideshow2Indicator(GBNativeAd object);

    GBRecyclerViewIndicator buildArticleVisualIndicator(GBNativeAd object);

    GBRecyclerViewIndicator buildArticleGridIndicator(GBNativeAd object);

    GBRecyclerViewIndicator buildArticleClassicUneIndicator(GBNativeAd object);

    GBRecyclerViewIndicator buildArticleUneHeadlineIndicator(GBNativeAd object);

    GBRecyclerViewIndicator buildArticleUneGrid1Indicator(GBNativeAd object);

    GBRecyclerViewIndicator buildArticleUneGrid2Indicator(GBNativeAd object);

    GBRecyclerViewIndicator buildArticleClassicIndicator(GBNativeAd object);

    GBRecyclerViewIndicator buildArticleCheckerboardLeftImageIndicator(GBNativeAd object);

    GBRecyclerViewIndicator buildArticleCheckerboardRightImageIndicator(GBNativeAd object);

    /** Whether the ad object is one this factory builds cells for. */
    boolean isObjectInstanceOf(GBNativeAd object);
}
