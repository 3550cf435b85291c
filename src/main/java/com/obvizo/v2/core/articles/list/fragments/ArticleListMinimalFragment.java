/*
 * Shows a section's articles as a horizontally paged list whose layout depends on a minimal
 * display mode given at creation. newInstance stores the section, the category and the mode in the
 * fragment arguments. recoverBundle reads the mode back, and generateAdapter hands it to the list
 * adapter. onCreateView sets up the pager dot indicator from the section settings and plays
 * slide-pager feedback halfway through each page scroll. onViewCreated works out the template
 * margins; in PICTURE mode it also keeps the configured bottom margin in mMarginBottom, which
 * onScreenStateChanged reads later to move the dots when the screen insets change.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListMinimalRecyclerAdapter;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerEffectListener;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Fragment used for minimal template list
 */
public class ArticleListMinimalFragment extends ArticleBaseListHorizontalFragment {

    private static final String TAG = "ArticleListMinimalFragment";

    /**
     * Read from the arguments in recoverBundle; it stays null if the key is absent or the cast
     * fails, and onViewCreated then takes the non-PICTURE branch.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    /**
     * Set only in PICTURE mode in onViewCreated; otherwise it stays 0, and onScreenStateChanged
     * then adds only the dot margin and the inset.
     */
    private int mMarginBottom;

    //<editor-fold desc="Creation">

    /**
     * Method to access to ListFragment (Force use of new instance instead of constructor)
     */
    public static ArticleListMinimalFragment newInstance(String sectionId, int categoryId, CommonConstants.MinimalMode minimalMode) {
        ArticleListMinimalFragment articleListMinimalFragment = new ArticleListMinimalFragment();

        articleListMinimalFragment.createBundle(sectionId, categoryId);
        // The "MinimalMode" key must match the key read in recoverBundle, or the mode is lost when
        // the fragment is recreated.
        Bundle squareBundle = articleListMinimalFragment.createOrGetBundle();
        squareBundle.putSerializable("MinimalMode", minimalMode);
        articleListMinimalFragment.setArguments(squareBundle);
        return articleListMinimalFragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            try {
                // Any failure here is only logged, and mMinimalMode keeps its previous value.
                mMinimalMode = (CommonConstants.MinimalMode) bundle.getSerializable("MinimalMode");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    //</editor-fold>

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Dots are shown only when the section setting enables them, with on color, background
        // color and background opacity all taken from the same section.
        if (Settings.getGbsettingsSectionsMinimalShowpager(mSectionId)) {
            enablePagerIndicator(
                    Settings.getGbsettingsSectionsMinimalPagerOncolor(mSectionId),
                    Settings.getGbsettingsSectionsMinimalPagerBackgroundcolor(mSectionId),
                    Settings.getGbsettingsSectionsMinimalPagerBackgroundopacity(mSectionId)
            );
        } else {
            disablePagerIndicator();
        }

        // Only the half-scrolled callback does anything; a completed page change triggers no
        // feedback.
        setPagerEffectListener(new PagerEffectListener() {
            @Override
            public void onPageChanged(View view, int position) {

            }

            @Override
            public void onPageHalfScrolled(View view) {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.SLIDEPAGER, view);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mMinimalMode  == CommonConstants.MinimalMode.PICTURE) {
            int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

            mMarginBottom = marginBottom;

            // The last argument passes whether a bottom margin is configured for this section.
            int currentInsetValue = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, false, false, false, marginBottom > 0);

            // The gap is the floating tab bar's bottom margin only while the foreground activity
            // is that root; otherwise it stays 0.
            int floatingTabBarGap = 0;
            if (GBApplication.getForegroundActivity() instanceof FloatingTabBarRootBrowsingActivity) {
                floatingTabBarGap = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin);
            }

            // Bottom margin of the items, reduced by the floating tab bar gap
            int marginBottomForItems = currentInsetValue >= floatingTabBarGap ? Math.min(currentInsetValue, currentInsetValue - floatingTabBarGap) : 0;
            // The item margin first takes the inset minus the tab bar gap, or 0 when the inset is
            // smaller than the gap. It then adds either the part of the configured margin the
            // inset does not cover, or the whole configured margin. Example: inset 80, gap 16,
            // margin 20 gives 64 + 20 = 84; inset 10, gap 16, margin 20 gives 0 + (20 - 10) = 10.
            if (currentInsetValue < mMarginBottom) {
                // Case in which below item insets are now hidden by more important insets (i.e. FloatingTabBar)
                marginBottomForItems += (mMarginBottom - currentInsetValue);
            } else {
                marginBottomForItems += marginBottom;
            }

            // For tag, label and filter templates the extra top padding is added to the configured
            // top margin, and the final flag is always false.
            if (mCategoryTemplate == SettingsConstants.CategoryTemplate.TAGS || mCategoryTemplate == SettingsConstants.CategoryTemplate.LABELS || mCategoryTemplate == SettingsConstants.CategoryTemplate.FILTERS) {
                // Margin is on top for tags and labels cells
                marginTop += CategoryUtils.INSTANCE.getImmersiveMinimalTagTopPadding(requireContext(), mCategoryTemplate, mSectionId);
                // When no bottom margin is configured, the computed item margin is discarded and 0
                // is used.
                setTemplateMargins(0, marginTop, 0, marginBottom > 0 ? marginBottomForItems : marginBottom, false);
            } else {
                // The final flag is true only when the content should not start under the
                // navigation bar.
                setTemplateMargins(0, marginTop, 0, marginBottom > 0 ? marginBottomForItems : marginBottom, !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));
            }
        } else {
            // Outside PICTURE mode no configured margins apply; only tag-like templates get a top
            // padding.
            if (mCategoryTemplate == SettingsConstants.CategoryTemplate.TAGS || mCategoryTemplate == SettingsConstants.CategoryTemplate.LABELS || mCategoryTemplate == SettingsConstants.CategoryTemplate.FILTERS) {
                // Margin is on top for tags and labels cells
                int marginTop = CategoryUtils.INSTANCE.getImmersiveMinimalTagTopPadding(requireContext(), mCategoryTemplate, mSectionId);
                setTemplateMargins(0, marginTop, 0, 0, false);
            } else {
                setTemplateMargins(0, 0, 0, 0, !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));
            }
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState currentScreenState) {
        super.onScreenStateChanged(currentScreenState);
        int currentInsetValue = InsetsManager.INSTANCE.getInsetValue(mSectionId);

        int margin = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom);
        // The dots sit above the base dot margin plus the configured bottom margin, lifted by the
        // inset but never lower than base plus configured margin. Example: base 8, mMarginBottom
        // 20, inset 50 gives 8 + 20 + 50 = 78; inset 5 gives 8 + 15 + 5 = 28.
        if (currentInsetValue >= mMarginBottom) {
            margin += mMarginBottom;
        } else {
            // Case in which below item insets are now hidden by more important insets (i.e. FloatingTabBar)
            margin += mMarginBottom - currentInsetValue;
        }

        // The dots' layout params must be MarginLayoutParams, or this cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mRecyclerPagerIndicatorDots.getLayoutParams();
        layoutParams.bottomMargin = margin + currentInsetValue;
        mRecyclerPagerIndicatorDots.setLayoutParams(layoutParams);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        return new ArticlesListMinimalRecyclerAdapter(context, configs, sectionId, mMinimalMode);
    }
}
