/*
 * Shows a horizontally paged list of sounds from a section, one per page, with its actions (share,
 * favorite, comments, purchase) held in a side sliding menu instead of the navbar. onCreate
 * inflates the layout into the inherited root container, builds the navbar, background, pager,
 * sliding menu and ad banner, then follows system and cutout insets. Page selection and
 * refreshContent both go through setCurrentSound, and manageSoundChange updates the menu's buttons
 * for the sound at the given index. The menu view mTb is created before the first setCurrentSound
 * call, and the sliding menu is set up before the end of onCreate.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarSwipe;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

@Deprecated
public class SoundPodcastDetailToolbarSwipeActivity extends SoundPodcastDetailActivity {

    private SoundPodcastDetailToolbarSwipe mTb;
    private SlidingMenu mToolbarSwipeSliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is attached to mRootContainer here, so every findViewById below depends on
        // this inflation having run first.
        getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbar_android_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1,
                true, false, findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        // The overflow button is only added when the section has at least one enabled
        // detail-toolbar button index; otherwise the navbar has no button that opens the sliding
        // menu.
        if(!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton overflowButton = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(overflowButton, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mToolbarSwipeSliding is only assigned further down in onCreate, but a click
                    // cannot arrive before onCreate returns, so the field is set by then.
                    mToolbarSwipeSliding.showMenu();
                }
            });
        }

        //Init the menu, to manage its UI buttons and button's listeners
        mTb = new SoundPodcastDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this);

        //Manage margins and paddings for layout
        mDragLayout = findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }
        ImageView background = findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A stored color of 0 is replaced by white, so a section with no color set (or a fully
        // transparent one, which is also 0) gets a white background under the gradient fallback.
        if(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0){
            backgroundColor = Color.WHITE;
        }
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundColor));

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) background.getLayoutParams();
        // With an opaque navbar, the background starts below the collapsed navbar height. The drag
        // layout gets the same offset so both stay aligned.
        if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            layoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        // Reassigning the params makes the view apply the margin changed above.
        background.setLayoutParams(layoutParams);

        mPager = findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // The adapter is the one prepared by the parent, so the pager shows the same mSounds that
        // the index lookups below use.
        mPagerAdapter.notifyDataSetChanged();

        shouldAutoplay = false;

        setCurrentSound(mSelectedIndex, true);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Each selected page updates the current sound, then re-evaluates the ad and
                // records the index in the view model.
                setCurrentSound(index, true);

                handleAdDisplay();
                mViewModel.setSelectedItemIndex(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                return;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                return;
            }
        });

        mToolbarSwipeSliding = new SlidingMenu(this);
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        // Configuration is applied before the menu is attached to the activity, and mTb is then
        // installed as its content.
        mToolbarSwipeSliding.attachToActivity(this, 1, true);
        mToolbarSwipeSliding.setMenu(mTb);

        mAdView = findViewById(R.id.ad_view);
        // The view model's ad flag is true only while a banner exists, and is reset to false both
        // on close and on failure.
        mAdListener = new AdsManagerListener() {
            @Override
            public void onAdExists(View adView) {
                mViewModel.setAdDisplayed(true);
            }

            @Override
            public void onCloseAd() {
                mViewModel.setAdDisplayed(false);
            }

            @Override
            public void onAdFailed() {
                mViewModel.setAdDisplayed(false);
            }
        };

        // The isEmpty check comes first so that get() is never called on an empty list. A banner
        // is only requested for a full-version sound when the user does not have ads disabled.
        if(mSounds.isEmpty() || !mSounds.get(mPager.getCurrentItem()).isFullVersion() || GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            //do nothing
        }
        else {
            mAdView.initializeAdBanner(mSectionId, mAdListener);
        }

        // Observed with the activity as lifecycle owner. Each new top inset becomes the menu's top
        // padding, keeping its buttons clear of the status bar and cutout.
        GBApplication.getSystemAndCutoutInsetsLiveData()
                .observe(SoundPodcastDetailToolbarSwipeActivity.this, new Observer<GBWindowInsets>() {
                    @Override
                    public void onChanged(GBWindowInsets gbWindowInsets) {
                        mTb.applyTopPadding(gbWindowInsets.getTop());
                    }
                });
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();

        // A fresh adapter replaces the old one, so pages are rebuilt from the refreshed content.
        // This passes false to setCurrentSound, where onCreate and page changes pass true.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        // Set current sound
        setCurrentSound(mSelectedIndex, false);
    }

    @Override
    protected void manageSoundChange(int index) {
        // currentPosition is stored before any lookup, so later reads of it match the sound shown
        // in the menu.
        this.currentPosition = index;

        final GBSound sound = mSounds.get(currentPosition);
        StatsManager.getInstance().trackPageView("PodcastDetail", sound.getTitle());

        shouldAutoplay = false;

        String url = mSounds.get(currentPosition).getUrl();

        // Sharing is enabled only for a non-empty URL that is not the literal text "null". For
        // example, a url of "null" disables the share button.
        mTb.setShareEnabled(!TextUtils.isEmpty(url) && !url.equals("null"));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));

        // The comment button is set from both the sound's flag and its comment count. A hidden
        // button uses GONE, so it takes no space in the menu.
        mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), sound.getNbcomments());

        mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(sound.getPurchaseUrl()));
    }
}
