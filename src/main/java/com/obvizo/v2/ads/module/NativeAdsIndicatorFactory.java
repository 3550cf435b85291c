/*
 * Picks the indicator builder for a native ad, one method per article layout, according to the
 * ad's mType. Every build method follows the same path: a null ad or any type other than FACEBOOK
 * yields null. A FACEBOOK ad goes to the indicator factory exposed by the bridge of the
 * GBFacebookAdModuleManager singleton, but only while that module reports itself activated. No
 * state is kept here: each call reads the singleton again, so a change in activation takes effect
 * on the next call.
 */
package com.obvizo.v2.ads.module;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;

public class NativeAdsIndicatorFactory implements INativeAdsIndicatorsFactory {

    /**
     * Returns null in three cases: the ad is null, its type is not FACEBOOK, or the module is not
     * activated. Otherwise it returns whatever the delegate factory builds, which may itself be
     * null. For example, a FACEBOOK ad while the module is inactive falls through to the break and
     * then reaches the final return null.
     */
    @Override
    public GBRecyclerViewIndicator buildArticleSlideshow1Indicator(GBNativeAd object) {
        // The null check guards the field access below. mType itself must not be null, because
        // switching on a null enum throws a NullPointerException.
        if(object != null) {
            switch (object.mType) {
                case FACEBOOK:
                    // Activation is checked before the bridge is touched, so
                    // getBridgeImplementation is only called while the module is active.
                    if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                        return GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                                .getFacebookNativeAdsIndicatorFactory()
                                .buildArticleSlideshow1Indicator(object);
                    }
                    // An inactive module leaves the switch here, and the method reports no
                    // indicator.
                    break;
                default:
                    break;
            }
        }
        // Callers must handle null as "no indicator for this ad", whether the ad is missing, of
        // another type or unsupported.
        return null;
    }

    /**
     * Unlike the other build methods, this one also requires the delegate factory's
     * isObjectInstanceOf to accept the ad before delegating. A FACEBOOK ad that the delegate
     * rejects therefore returns null here, while the other layouts would still delegate it.
     */
    @Override
    public GBRecyclerViewIndicator buildArticleSlideshow2Indicator(GBNativeAd object) {
        if(object != null) {
            switch (object.mType) {
                case FACEBOOK:
                    // The && short-circuits, so the bridge is not queried when the module is
                    // inactive, and the build call below runs only after both checks pass.
                    if(GBFacebookAdModuleManager.getInstance().isModuleActivated()
                            && GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                            .getFacebookNativeAdsIndicatorFactory()
                            .isObjectInstanceOf(object)) {
                        return GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                                .getFacebookNativeAdsIndicatorFactory()
                                .buildArticleSlideshow2Indicator(object);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public GBRecyclerViewIndicator buildArticleVisualIndicator(GBNativeAd object) {
        if(object != null) {
            switch (object.mType) {
                case FACEBOOK:
                    if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                        return GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                                .getFacebookNativeAdsIndicatorFactory()
                                .buildArticleVisualIndicator(object);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public GBRecyclerViewIndicator buildArticleGridIndicator(GBNativeAd object) {
        if(object != null) {
            switch (object.mType) {
                case FACEBOOK:
                    if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                        return GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                                .getFacebookNativeAdsIndicatorFactory()
                                .buildArticleGridIndicator(object);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public GBRecyclerViewIndicator buildArticleClassicUneIndicator(GBNativeAd object) {
        if(object != null) {
            switch (object.mType) {
                case FACEBOOK:
                    if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                        return GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                                .getFacebookNativeAdsIndicatorFactory()
                                .buildArticleClassicUneIndicator(object);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public GBRecyclerViewIndicator buildArticleUneHeadlineIndicator(GBNativeAd object) {
        if(object != null) {
            switch (object.mType) {
                case FACEBOOK:
                    if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                        return GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                                .getFacebookNativeAdsIndicatorFactory()
                                .buildArticleUneHeadlineIndicator(object);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }


    /**
     * Same delegation as the other layouts, sent to the delegate's matching
     * buildArticleUneGrid1Indicator.
     */
    @Override
    public GBRecyclerViewIndicator buildArticleUneGrid1Indicator(GBNativeAd object) {
        if(object != null) {
            switch (object.mType) {
                case FACEBOOK:
                    if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                        return GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                                .getFacebookNativeAdsIndicatorFactory()
                                .buildArticleUneGrid1Indicator(object);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public GBRecyclerViewIndicator buildArticleUneGrid2Indicator(GBNativeAd object) {
        if(object != null) {
            switch (object.mType) {
                case FACEBOOK:
                    if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                        return GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                                .getFacebookNativeAdsIndicatorFactory()
                                .buildArticleUneGrid2Indicator(object);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public GBRecyclerViewIndicator buildArticleClassicIndicator(GBNativeAd object) {
        if(object != null) {
            switch (object.mType) {
                case FACEBOOK:
                    if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                        return GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                                .getFacebookNativeAdsIndicatorFactory()
                                .buildArticleClassicIndicator(object);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public GBRecyclerViewIndicator buildArticleCheckerboardLeftImageIndicator(GBNativeAd object) {
        if(object != null) {
            switch (object.mType) {
                case FACEBOOK:
                    if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                        return GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                                .getFacebookNativeAdsIndicatorFactory()
                                .buildArticleCheckerboardLeftImageIndicator(object);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public GBRecyclerViewIndicator buildArticleCheckerboardRightImageIndicator(GBNativeAd object) {
        if(object != null) {
            switch (object.mType) {
                case FACEBOOK:
                    if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
                        return GBFacebookAdModuleManager.getInstance().getBridgeImplementation()
                                .getFacebookNativeAdsIndicatorFactory()
                                .buildArticleCheckerboardRightImageIndicator(object);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Accepts every object, including null, so this factory never rejects an ad at the type-check
     * stage. Filtering happens only inside the build methods.
     */
    @Override
    public boolean isObjectInstanceOf(GBNativeAd object) {
        return true;
    }
}
