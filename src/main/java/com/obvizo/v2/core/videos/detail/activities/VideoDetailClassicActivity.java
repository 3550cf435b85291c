/*
 * Shows the section's videos in a swipeable pager with a classic bottom toolbar. onCreate first
 * builds the views: navbar, toolbar, drag layout, section background, pager and ad banner. After
 * that, every selected page goes through setCurrentSelection, which sets the toolbar buttons for
 * the video at the pager's current item, logs a page view and announces the title. The inset
 * callbacks keep the ad banner, the toolbar background and the transversal player placeholder
 * above the bottom system inset plus the toolbar height. refreshContent swaps in a new adapter and
 * restores the selection.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class VideoDetailClassicActivity extends VideoDetailActivity {
    private ArticleDetailClassicToolbar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, because the fields used below, such as mRootContainer, mSectionId,
        // mPagerAdapter and mSelectedIndex, are not assigned in this class.
        super.onCreate(savedInstanceState);

        final LayoutInflater lf = this.getLayoutInflater();
        // attachToRoot is true, so the layout joins mRootContainer, and the findViewById calls
        // below can only find its views after this.
        lf.inflate(R.layout.video_detail_classic_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        mTb = findViewById(R.id.toolbar);
        mTb.initUI(this, mSectionId, this);

        // mDragLayout must be assigned before isDragEnabled and manageDragLayout run, and before
        // the background margin below uses it.
        mDragLayout = findViewById(R.id.main_content);

		//Layouts swipeable
		if(isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        //Mise en place background detailed background
        //Dans le cas ou l'on a un layout avec barre et un layout sans alors il faut repositionner l'image
        final ImageView mainBackground = findViewById(R.id.main_background);

        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

        // A stored color of 0 is treated as unset and replaced by white. Any other value, such as
        // an opaque red, is used as it is. The setting is read a second time for the test.
        int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        if(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0) {
            color = Color.WHITE;
        }

        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), color));

        //Positionnement gestion code alternatif decalage de l'image
        ViewGroup.MarginLayoutParams backgroundLayoutParams = (ConstraintLayout.LayoutParams) mainBackground.getLayoutParams();
        // With an opaque navbar, the background image and the drag layout's background both start
        // one collapsed navbar height lower, so the image sits under the bar instead of behind it.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            backgroundLayoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        mainBackground.setLayoutParams(backgroundLayoutParams);

		//Gestion du player video fullscreen
        mFullscreenVideo = findViewById(R.id.fullscreen_video);

        /* Generating the Adapter */
        mPager = findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The listener is attached only further down, so this jump does not run onPageSelected,
        // and the selection is set by hand on the next line.
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();

        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                if (needToReturnPageNumber) {
                    // Page 0 is reported as -555 and every other page as its own index, e.g. page
                    // 3 gives result 3. A result of 0 would equal Activity.RESULT_CANCELED.
                    setResult(pos == 0 ? -555 : pos);
                }

                mSelectedIndex = pos;
                setCurrentSelection();
                // The navbar, the ad display and the view model are brought up to date on every
                // page change, after the toolbar state has been refreshed.
                mNavbar.refreshNavbarState(0);
                handleAdDisplay();
                mViewModel.setSelectedItemIndex(pos);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { /* Unused */ }

            @Override
            public void onPageScrollStateChanged(int arg0) { /* Unused */ }
        });

        // Registers the toolbar height as extra height for this activity's insets id.
        setInsetsToolbarHeight();

        mAdView = findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        // The banner is set up only when the list is not empty, the video on screen is a full
        // version, and ads are not disabled for the user.
        if (!mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem()).isFullVersion()) {
            if (!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
                mAdView.initializeAdBanner(mSectionId);
            }
        }

        // The toolbar background grows by the bottom system/cutout inset, e.g. a toolbar height of
        // 168px plus a 63px inset gives 231px.
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(this, windowInsets ->
                mTb.setBackgroundHeight(getResources().getDimensionPixelSize(R.dimen.toolbar_height) + windowInsets.getBottom()));
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState newState) {
        super.onScreenStateChanged(newState);
        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        int bottomNavbar = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
        // The banner sits above the toolbar: its bottom margin is the toolbar height plus the
        // navbar-flagged bottom inset value.
        mAdView.setAdBottomMargin(bottomNavbar + toolbarHeight);
        int bottomToolbar = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, false, false, false);
        mTb.setBackgroundHeight(toolbarHeight + bottomToolbar);
    }

    private void setInsetsToolbarHeight() {
        InsetsManager.INSTANCE
                .setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.toolbar_height));
    }

    /**
     * Reads the pager's current item, not mSelectedIndex, so the pager must already show the
     * wanted page. An empty or null list does nothing.
     */
    private void setCurrentSelection() {
        if (mVideos == null || mVideos.size() == 0)
            return;

        final GBVideo video = mVideos.get(mPager.getCurrentItem());

        // Share is enabled only for a non-null URL. Comments need both the video's flag and a
        // valid comments URL.
        mTb.setShareEnabled(Utils.isStringNonNull(video.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(video));
        boolean isCommentEnabled = video.isCommentsEnabled() && Utils.isStringValid(video.getCommentsUrl());
        mTb.showCommentButton(isCommentEnabled, video.getNbComments());

        StatsManager.getInstance().trackPageView("VideoDetail", video.getTitle());
        StatsManager.getInstance().checkListAndAddItemForStats(video, video.getThumbnail(), mSectionId);

        AccessibilityUtils.Companion.announceAccessibilityEvent(this, video.getTitle());
    }

    /**
     * Rebuilds the pager adapter and restores the current selection
     */
    @Override
    protected void refreshContent() {
        super.refreshContent();
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // The pager position is read after the new adapter is set, so the check below compares
        // against where the pager stands with the new adapter.
        final int previousItem = mPager.getCurrentItem();
        mPager.setCurrentItem(mSelectedIndex);
        // Moving the pager already ran onPageSelected, so the selection is only set here when it
        // stays on the same item.
        if (mPager.getCurrentItem() == previousItem) {
            setCurrentSelection();
        }
    }

    @Override
    protected void updateTransversalPlayerBottomMarginWithSystemInsets(@NonNull GBWindowInsets windowInsets) {
        // Lifts the transversal player placeholder above the toolbar plus the bottom window inset.
        View transversalView = findViewById(R.id.view_transversal_player_placeholder);
        UiUtilsExtKt.setBottomMargin(transversalView,
                windowInsets.getBottom() + getResources().getDimensionPixelSize(R.dimen.toolbar_height));
    }
}
