/*
 * Video detail screen built on VideoDetailActivity: it inflates its own layout into
 * mRootContainer, builds a navbar with a back button, and places an ArticleDetailToolbarSwipe
 * toolbar inside a SlidingMenu that the navbar's overflow button opens. A ViewPager over mVideos
 * drives the selection: each selected page refreshes the toolbar's share, favorite and comment
 * state, records stats, announces the title for accessibility and passes the index to the view
 * model. Section settings decide the background, whether the indicator dots show, and how much
 * extra bottom inset they reserve. onScreenStateChanged then lifts the dots and the ad banner
 * above the insets, and refreshContent rebuilds the adapter and reapplies mSelectedIndex.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

@Deprecated
public class VideoDetailToolbarSwipeActivity extends VideoDetailActivity {

    /**
     * Toolbar shown as the content of mToolbarSwipeSliding; its top padding follows the system and
     * cutout top inset observed at the end of onCreate.
     */
    private ArticleDetailToolbarSwipe mTb;
    private SlidingMenu mToolbarSwipeSliding;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    /**
     * Pager background color from section settings, where 0 means none. It is read in onCreate and
     * reused in onScreenStateChanged to pick the dots' bottom margin.
     */
    int pagerBackgroundColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = getLayoutInflater();
        layoutInflater.inflate(R.layout.video_detail_toolbar_swipe_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container)); mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();
        // The overflow button is added only when the section enables at least one toolbar button.
        // Its listener reads mToolbarSwipeSliding, which is assigned later in this method, so the
        // field is set before any click can arrive.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton btn = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(btn, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mToolbarSwipeSliding.showMenu();
                }

            });
        }

        // Toolbar
        mTb = new ArticleDetailToolbarSwipe(this);


        mTb.initUI(this, mSectionId, this);

        mDragLayout = (VerticalDragLayout)findViewById(R.id.main_content);

        if(isDragEnabled()) {
            manageDragLayout();
        }
        else
            mDragLayout.setIsDragEnabled(false);

        //Background
        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A configured color of 0 is replaced by -1 (0xFFFFFFFF as an ARGB int, opaque white)
        // before the gradient-or-color drawable is built.
        if(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0) {
            color = -1;
        }
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), color));
        ViewGroup.MarginLayoutParams marginLayoutParams = ((ConstraintLayout.LayoutParams) mainBackground.getLayoutParams());
        // With an opaque navbar, the background and the drag layout's background both start below
        // the collapsed navbar height so they stay aligned. With a transparent navbar, no margin
        // is set and the background runs under it.
        if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            marginLayoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        mainBackground.setLayoutParams(marginLayoutParams);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        Bundle extras = getIntent().getExtras();
        final boolean needToReturnPageNumber = extras.getBoolean("pageNumberReturn", false);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The result code is the page position, except page 0, which is sent as -555
                // because a code of 0 equals Activity.RESULT_CANCELED.
                if(needToReturnPageNumber) setResult(position == 0 ? -555 : position);

                mSelectedIndex = position;
                // setCurrentSelection reads mPager.getCurrentItem() rather than position; here
                // both are the same page.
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

        // The selected index is applied once the adapter is set. When the current item does not
        // change, onPageSelected does not run, so the selection is applied here instead.
        mPager.setAdapter(mPagerAdapter);
        int previousItem = mPager.getCurrentItem();
        mPager.setCurrentItem(mSelectedIndex);
        // Example: the pager sits at 0 and mSelectedIndex is 0, so setCurrentItem changes nothing
        // and the listener stays silent, and the selection is applied directly. With
        // mSelectedIndex 3, the item becomes 3 and onPageSelected handles it.
        if (mPager.getCurrentItem() == previousItem) setCurrentSelection(previousItem);
        mPagerAdapter.notifyDataSetChanged();

        /**
         * Toolbar init & pager actions
         * */
        mToolbarSwipeSliding = new SlidingMenu(this);
        // The numeric mode, touch-mode and attach arguments are passed to SlidingMenu as they
        // stand. Width and shadow come from dimension and drawable resources.
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, 1, true);

        // setup the menu
        mToolbarSwipeSliding.setMenu(mTb);

        if (isDragEnabled()) {
            // When drag is enabled, the menu background is made transparent, matching the
            // draggable layout.
            mToolbarSwipeSliding.setTransparentBackground();
        }
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        // The banner starts only when the list is non-empty (which also guards the get), the
        // current video is a full version, and ads are not disabled for the user.
        if (!mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        pagerBackgroundColor = Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId);
        final int pagerDotColor = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId);

        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, pagerDotColor);
        mViewPagerIndicatorDots.setBackgroundColor(pagerBackgroundColor, Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
        // Dots show when the video count is not exactly one, a dot or background color is set, and
        // the section enables the pager. Extra height is the container height plus, with no
        // background color, twice the bottom margin. Example: a 24 px container and an 8 px margin
        // give 40 px, or 24 px with a background.
        if (mVideos.size() != 1 && (pagerDotColor != 0 || pagerBackgroundColor != 0) && Settings.getGbsettingsSectionsDetailToolbarPagerenabled(mSectionId)) {
            InsetsManager.INSTANCE.setAdditionalHeight(
                    getInsetsId(),
                    getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height)
                            + (pagerBackgroundColor == 0
                            ? getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom) * 2
                            : 0));

        } else {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }

        GBApplication.getSystemAndCutoutInsetsLiveData().observe(this, (gbWindowInsets) -> mTb.applyTopPadding(gbWindowInsets.getTop()));
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);
        final InsetsManager insetsManager = InsetsManager.INSTANCE;
        int bottomSystemInsets = insetsManager.getInsetValue(getInsetsId(), false, true, false, false);
        int aggregateNavbarInsets = insetsManager.getInsetValue(getInsetsId(), false, true, true, false);
        // Dots sit above the aggregate navbar inset, plus one bottom margin when there is no
        // background color. This matches the doubled margin reserved in onCreate.
        UiUtilsExtKt.setBottomMargin(mViewPagerIndicatorDots, aggregateNavbarInsets + (pagerBackgroundColor == 0
                ? getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom)
                : 0));
        mAdView.setAdBottomMargin(bottomSystemInsets);
    }
    
    /**
     * The index argument is unused. The item always comes from the pager's current page, and
     * nothing happens when mVideos is null or empty.
     */
    private void setCurrentSelection(int index){
    	if (mVideos != null && mVideos.size() != 0)
    	{
	    	GBVideo item = mVideos.get(mPager.getCurrentItem());
	    	mTb.setShareEnabled(Utils.isStringNonNull(item.getUrl()));
	    	mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
            // The comment button is shown with the comment count only if comments are enabled and
            // the comments URL is valid. Otherwise it is hidden with GONE.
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
    	
    	// A fresh adapter replaces the old one. Selection is then reapplied in the same way as in
    	// onCreate, calling setCurrentSelection directly when the page does not change.
    	mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        int previousItem = mPager.getCurrentItem();
        mPager.setCurrentItem(mSelectedIndex);

    	if (mPager.getCurrentItem() == previousItem) setCurrentSelection(mPager.getCurrentItem());
	}

}
