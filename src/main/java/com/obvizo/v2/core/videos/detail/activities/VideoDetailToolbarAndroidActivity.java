/*
 * Shows the section's videos in a swipeable pager with an Android-style toolbar, which an optional
 * navbar overflow button toggles and which hides while the content is scrolled or dragged.
 * onCreate attaches the page listener before setting the adapter, so jumping to mSelectedIndex
 * runs the per-page work: the result code, setCurrentSelection, navbar, ads and view model. Dot
 * indicators can be shown under the pager. pagerBackgroundColor is shared between onCreate and
 * onScreenStateChanged and decides whether extra spacing is added around the dots. refreshContent
 * rebuilds the adapter and restores the selection.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarAndroidActivity extends VideoDetailActivity {
    private ArticleDetailToolbarAndroid mTb;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    /**
     * The dots' background color from the section settings, where 0 means no background. With 0,
     * onScreenStateChanged and the inset height below add bottom-margin spacing around the dots.
     */
    int pagerBackgroundColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, because mRootContainer, mSectionId, mVideos, mPagerAdapter and mViewModel
        // are used below without being assigned here.
        super.onCreate(savedInstanceState);

        final LayoutInflater lf = this.getLayoutInflater();
        lf.inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);

        /*----------------------- Generating Navbar ---------------------------*/
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById(R.id.navbar_container));
        //Pour que cela fonctionne la navbar doit avoir ete cree auparavant
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        // The overflow button is added only when the section enables at least one toolbar button.
        // Each tap toggles the toolbar, and bringToFront keeps the navbar drawn above the other
        // views.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton navBarOverflowButton = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(navBarOverflowButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTb.toggleToolbar(VideoDetailToolbarAndroidActivity.this);
                }
            });

            mNavbar.bringToFront();
        }


        // mTb is read by the overflow click and by the drag observer, so it must be set before
        // either can fire.
        mTb = findViewById(R.id.toolbar_android);
        mTb.initUI(this, mSectionId, this);

        /* Layouts swipeable */
        mDragLayout = findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        //Mise en place background detailed background
        //Dans le cas ou l'on a un layout avec barre et un layout sans alors il faut repositionner l'image
        final ImageView mainBackground = findViewById(R.id.main_background);

        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

        int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A color of 0 counts as unset and falls back to white. Any nonzero value is kept as it
        // is.
        if(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0) {
            color = Color.WHITE;
        }

        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), color));

        //Positionnement gestion code alternatif decalage de l'image
        ViewGroup.MarginLayoutParams backgroundLayoutParams = (ConstraintLayout.LayoutParams) mainBackground.getLayoutParams();
        // An opaque navbar pushes the background image and the drag layout's background down by
        // the collapsed navbar height.
        if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            backgroundLayoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        mainBackground.setLayoutParams(backgroundLayoutParams);

        /* Generating the Adapter */
        mPager = findViewById(R.id.viewpager);

        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        // Changing the position of the pager to the Swipe on ViewPager
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                /* Unused */
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                /* Unused */
            }

            @Override
            public void onPageSelected(int pos) {
                // Gestion du retour result Activity
                if (needToReturnPageNumber) {
                    // Page 0 is returned as -555 so that it differs from RESULT_CANCELED (0).
                    // Other pages return their index, e.g. page 2 gives 2.
                    setResult(pos == 0 ? -555 : pos);
                }

                mSelectedIndex = pos;
                // Runs before the navbar refresh and the ad handling, so both see the toolbar
                // already set for the new page.
                setCurrentSelection(pos);

                mNavbar.refreshNavbarState(0);
                handleAdDisplay();
                mViewModel.setSelectedItemIndex(pos);
            }
        });

        // The adapter is set only after the listener exists, which is why setCurrentItem below can
        // run onPageSelected.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Moving off the first item already ran onPageSelected, so the selection is only set here
        // when the pager stays on it.
        if (mPager.getCurrentItem() == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }
        mPagerAdapter.notifyDataSetChanged();

        mAdView = findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        // The banner starts only for a full-version video on screen, a non-empty list and a user
        // with ads enabled.
        if (!mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem()).isFullVersion()) {
            if (!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
                mAdView.initializeAdBanner(mSectionId);
            }
        }

        // UI Components
        pagerBackgroundColor = Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId);
        int onColor = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId);

        mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
        // onColor is the color of the active dot. Like the background color, 0 means unset, as the
        // visibility test below shows.
        mViewPagerIndicatorDots.setViewPager(mPager, onColor);
        mViewPagerIndicatorDots.setBackgroundColor(pagerBackgroundColor, Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));

        // The dots show only when the list size is not 1, at least one dot color is set, and the
        // section enables the pager. E.g. 4 videos, onColor set and the pager enabled gives
        // visible dots.
        boolean isPagerVisible = mVideos.size() != 1 && (onColor != 0 || pagerBackgroundColor != 0) &&
                Settings.getGbsettingsSectionsDetailToolbarPagerenabled(mSectionId);
        if (isPagerVisible) {
            // The extra inset height is the dot container height, plus two bottom margins when
            // there is no background color. With a background color it is the container height
            // alone.
            InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(),
                    getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height) +
                            (pagerBackgroundColor == 0 ? 2 * getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom) :
                                    0));
        } else {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }

        mViewModel.getDragType().observe(this, new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                // Any drag whose translationY is not 0 hides the toolbar, while a drag type with
                // zero translation leaves it as it is.
                if (dragType.getTranslationY() != 0) {
                    mTb.hideToolbar(VideoDetailToolbarAndroidActivity.this);
                }
            }
        });
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState newState) {
        super.onScreenStateChanged(newState);
        int bottomNavbar = InsetsManager.INSTANCE
                .getInsetValue(getInsetsId(), false, true, false, false);
        int bottomNavbarDots = InsetsManager.INSTANCE
                .getInsetValue(getInsetsId(), false, true, true, false);
        // The dots sit at the dots-flagged bottom inset value, plus one bottom margin when they
        // have no background color.
        UiUtilsExtKt.setBottomMargin(mViewPagerIndicatorDots, bottomNavbarDots +
                (pagerBackgroundColor == 0 ? getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom) : 0));
        // The banner margin uses only the navbar-flagged bottom inset, without any toolbar height.
        mAdView.setAdBottomMargin(bottomNavbar);
    }

    @Override
    public void onScroll(float diffX, float diffY) {
        // Any scroll hides the toolbar before the superclass handles the scroll.
        mTb.hideToolbar(this);
        super.onScroll(diffX, diffY);
    }

    /**
     * Sets the toolbar for the video at the pager's current item. A null or empty list does
     * nothing. The comment button is hidden with GONE, not just made invisible.
     */
    private void setCurrentSelection(int pos) {
        if (mVideos == null || mVideos.size() == 0)
            return;

        final GBVideo video = mVideos.get(mPager.getCurrentItem());

        mTb.setShareEnabled(Utils.isStringNonNull(video.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(video));
        boolean isCommentEnabled = video.isCommentsEnabled() && Utils.isStringValid(video.getCommentsUrl());
        mTb.showCommentButtonUsingVisibilityGone(isCommentEnabled, video.getNbComments());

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
        // Read after the new adapter is set, so it is the position the pager holds under the new
        // adapter.
        final int previousItem = mPager.getCurrentItem();
        mPager.setCurrentItem(mSelectedIndex);
        // Moving the pager already ran onPageSelected, so the selection is only set here when it
        // stays on the same item.
        if (mPager.getCurrentItem() == previousItem) {
            setCurrentSelection(mPager.getCurrentItem());
        }
    }

}
