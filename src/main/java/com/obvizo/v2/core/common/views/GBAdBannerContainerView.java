package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

/**
 * Place of a screen's ad banner. When the ads module is installed, an ad network of the strategy
 * has a banner id and the section allows ads, it asks the module for a banner and shows the one
 * that comes back; otherwise it takes no room and tells its listener the ad failed. The section's
 * insets learn whether a banner is on screen.
 */
public class GBAdBannerContainerView extends FrameLayout {

    private static final String TAG = GBAdBannerContainerView.class.getSimpleName();

    private String mSectionId;
    private String mInsetId;
    private AdsManagerListener mListener;

    public GBAdBannerContainerView(Context context) {
        super(context);
    }

    public GBAdBannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeAdBanner(String sectionId) {
        initializeAdBanner(sectionId, mListener);
    }

    public void initializeAdBanner(String sectionId, AdsManagerListener listener) {
        mSectionId = sectionId;
        mListener = listener;
        refreshAdBanner();
    }

    public void setAdsManagerListener(AdsManagerListener listener) {
        mListener = listener;
    }

    /** Section whose screen insets (bars over the bottom of the screen) the banner stays above. */
    public void setInsetId(String insetId) {
        mInsetId = insetId;
    }

    public void setAdBottomMargin(int bottomMargin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).bottomMargin = bottomMargin;
            setLayoutParams(params);
        }
    }

    /** showAds is the screen's own answer (content and user may carry ads). */
    public void refreshAdBanner(String sectionId, boolean showAds) {
        mSectionId = sectionId;
        if (showAds) {
            refreshAdBanner();
        } else {
            hideBanner();
        }
    }

    public void refreshAdBanner() {
        IAdsModuleInterface ads = AdsModuleManager.getInstance().getBridgeImplementation();
        if (Settings.getGbsettingsSectionsAdsDisabled(mSectionId) || ads == null
                || !ads.getAppOpenAdManagerInstance().shouldShowBannerAd()) {
            hideBanner();
            return;
        }
        ads.getAppOpenAdManagerInstance().fetchBannerAd(getContext(), new AdsManagerListener() {
            @Override
            public void onAdExists(View adView) {
                showBanner(adView);
            }

            @Override
            public void onCloseAd() {
                hideBanner();
            }

            @Override
            public void onAdFailed() {
                hideBanner();
            }
        });
    }

    private void showBanner(View adView) {
        removeAllViews();
        addView(adView);
        if (mInsetId != null) {
            setAdBottomMargin(InsetsManager.INSTANCE.getInsetValue(mInsetId));
        }
        setVisibility(VISIBLE);
        InsetsManager.INSTANCE.setAdBannerVisibility(mSectionId, InsetsManager.OnScreenVisibility.VISIBLE, null);
        if (mListener != null) {
            mListener.onAdExists(this);
        }
    }

    private void hideBanner() {
        GBLog.d(TAG, "No banner for section " + mSectionId);
        removeAllViews();
        setVisibility(GONE);
        InsetsManager.INSTANCE.setAdBannerVisibility(mSectionId, InsetsManager.OnScreenVisibility.GONE, null);
        if (mListener != null) {
            mListener.onAdFailed();
        }
    }
}
