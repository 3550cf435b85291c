/*
 * Video detail screen built on VideoDetailActivity that places an ArticleDetailToolbarUp toolbar
 * inside the navbar rather than in a sliding menu. onCreate inflates the layout, sets up the
 * navbar, drag layout, background, fullscreen video container, ViewPager, ad banner and indicator
 * dots, in that order. Page selection refreshes the toolbar state, stats, the accessibility
 * announcement, ads and the view model's selected index. onScreenStateChanged keeps the dots and
 * banner clear of bottom insets, and refreshContent rebuilds the pager adapter and reapplies
 * mSelectedIndex.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarUpActivity extends VideoDetailActivity
{
    private ArticleDetailToolbarUp mTb;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    /**
     * 0 means no pager background color. It is set in onCreate and read again in
     * onScreenStateChanged to choose the dots' bottom margin.
     */
    int pagerBackgroundColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LayoutInflater layoutInflater = getLayoutInflater();
        layoutInflater.inflate(R.layout.video_detail_toolbarup_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container)); mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);

        // The toolbar is handed to the navbar, and the section's show-navbar-title setting is
        // passed for both boolean arguments.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
        mDragLayout = (VerticalDragLayout)findViewById(R.id.main_content);
        if(isDragEnabled()) {
            manageDragLayout();
        }
        else {
            mDragLayout.setIsDragEnabled(false);
        }

        //Background
        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance()
                .getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A background color of 0 falls back to -1 (0xFFFFFFFF, opaque white) for the
        // gradient-or-color drawable.
        if(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0) {
            color = -1;
        }
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), color));
        ViewGroup.MarginLayoutParams marginLayoutParams = ((ConstraintLayout.LayoutParams) mainBackground.getLayoutParams());
        // An opaque navbar pushes the background and the drag layout's background down by the
        // collapsed navbar height. A transparent one leaves them under it.
        if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            marginLayoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        mainBackground.setLayoutParams(marginLayoutParams);

        mFullscreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        final Bundle extras = getIntent().getExtras();
        final boolean needToReturnPageNumber = extras.getBoolean("pageNumberReturn", false);
        // addOnPageChangeListener adds to any listeners already on the pager instead of replacing
        // them.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 0 is returned as -555 because a result code of 0 equals
                // Activity.RESULT_CANCELED. Other pages return their position.
                if(needToReturnPageNumber) setResult(position == 0 ? -555 : position);

                mSelectedIndex = position;
                setCurrentSelection(position);
                mNavbar.refreshNavbarState(0);
                handleAdDisplay();
                mViewModel.setSelectedItemIndex(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
        mPager.setAdapter(mPagerAdapter);
        final int previousItem = mPager.getCurrentItem();
        mPager.setCurrentItem(mSelectedIndex);

        // If setCurrentItem left the item unchanged (for example, already 0 with mSelectedIndex
        // 0), onPageSelected never runs, so the selection is applied here.
        if (mPager.getCurrentItem() == previousItem) {
            setCurrentSelection(mSelectedIndex);
        }
        mPagerAdapter.notifyDataSetChanged();

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        // The banner starts only for a non-empty list whose current video is a full version, and
        // only when ads are not disabled for the user.
        if (!mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        // View pager management
        pagerBackgroundColor = Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId);
        final int dotSelectedColor = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId);
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, dotSelectedColor);
        mViewPagerIndicatorDots.setBackgroundColor(pagerBackgroundColor, Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));

        // Dots stay visible only if the video count is not one, a dot or background color is
        // configured, and the pager is enabled. The reserved height is the container plus twice
        // the bottom margin when no background color is set, for example 24 + 2×8 = 40 px.
        if(mVideos.size() != 1
                && (dotSelectedColor!= 0 || pagerBackgroundColor != 0)
                && Settings.getGbsettingsSectionsDetailToolbarPagerenabled(mSectionId)) {
            InsetsManager.INSTANCE.setAdditionalHeight(
                    getInsetsId(),
                    getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height)
                            + (pagerBackgroundColor == 0
                            ? getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom) * 2
                            : 0));
        } else {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);
        final InsetsManager insetsManager = InsetsManager.INSTANCE;
        int bottomSystemInsets = insetsManager.getInsetValue(getInsetsId(), false, true, false, false);
        int aggregateNavbarInsets = insetsManager.getInsetValue(getInsetsId(), false, true, true, false);
        // Bottom margin is the aggregate navbar inset plus one dot margin when the pager has no
        // background color.
        UiUtilsExtKt.setBottomMargin(mViewPagerIndicatorDots, aggregateNavbarInsets + (pagerBackgroundColor == 0
                ? getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom)
                : 0));
        mAdView.setAdBottomMargin(bottomSystemInsets);

    }


	/**
	 * index is ignored, and the current pager item is used. A null or empty mVideos makes this do
	 * nothing.
	 */
	private void setCurrentSelection(int index){

		if (mVideos != null && mVideos.size() != 0)
		{
    	
	    	GBVideo item = mVideos.get(mPager.getCurrentItem());
	    	mTb.setShareEnabled(Utils.isStringNonNull(item.getUrl()));
	    	mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
            // The comment button shows the count only when comments are enabled and the comments
            // URL is valid. Otherwise it is GONE.
            mTb.showCommentButtonUsingVisibilityGone(item.isCommentsEnabled() && Utils.isStringValid(item.getCommentsUrl()), item.getNbComments());
            StatsManager.getInstance().trackPageView("VideoDetail", item.getTitle());
            StatsManager.getInstance().checkListAndAddItemForStats(item, item.getThumbnail(), mSectionId);

	        AccessibilityUtils.Companion.announceAccessibilityEvent(this, item.getTitle());
		}
	}
	
	@Override
	protected void refreshContent()
	{
    	super.refreshContent();
        // The adapter is recreated over the support fragment manager. The selected index is then
        // reapplied, with a direct call when the page does not move and no listener event fires.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        final int previousItem = mPager.getCurrentItem();

        mPager.setCurrentItem(mSelectedIndex);

        if (mPager.getCurrentItem() == previousItem) {
            setCurrentSelection(mPager.getCurrentItem());
        }
	}

}
