/*
 * Shows the sound detail screen with an Android-style toolbar that the navbar's overflow button
 * toggles. onCreate builds the navbar, the toolbar, the drag layout, the background and the pager,
 * then shows the selected sound and sets up the ad banner. Of the two page listeners, one updates
 * the current sound, its stats, the accessibility announcement and the view model index, and the
 * other refreshes the ads. manageSoundChange records currentPosition and sets each toolbar button
 * from the sound's data, and scrolls or vertical drags hide the toolbar again.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarAndroid;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class SoundPodcastDetailToolbarAndroidActivity extends SoundPodcastDetailActivity {

    private SoundPodcastDetailToolbarAndroid mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbar_android_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        // Add the overflow button only if some toolbar buttons are enabled
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton overflowNavbarButton = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(overflowNavbarButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTb.toggleToolbar(SoundPodcastDetailToolbarAndroidActivity.this);
                }
            });

            // Keeps the navbar drawn above the content inflated into the root container.
            mNavbar.bringToFront();
        }

        // Must be found before setCurrentSound runs below, because manageSoundChange sets button
        // states only when mTb is not null.
        mTb = findViewById(R.id.toolbar_android);
        mTb.initUI(this, mSectionId, this);

        mDragLayout = findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        ImageView background = findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        int bgcolor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A background color of 0 means none is set, so white is used.
        if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0) {
            // If no background color is set, paint it in white.
            bgcolor = Color.WHITE;
        }
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), bgcolor));
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) background.getLayoutParams();
        //When navbar has a background, the behind views should be placed below
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            params2.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);

            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }

        background.setLayoutParams(params2);

        mPager = findViewById(R.id.viewpager);

        mPager.setAdapter(mPagerAdapter);
        // Shows the page chosen from the intent before any page listener is added.
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        // Autoplay is forced off here and again in each manageSoundChange, whatever the section
        // preference set in the parent.
        shouldAutoplay = false;
        // The listeners below are added afterwards, so this call records the first page's sound
        // and stats itself.
        setCurrentSound(mSelectedIndex, true);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records stats for every page the user moves to and announces the new sound's
                // title to accessibility services.
                setCurrentSound(position, true);

                AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), mSounds.get(mPager.getCurrentItem()).getTitle());

                mViewModel.setSelectedItemIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A second listener refreshes the banner on each page change, since ads depend on whether
        // that sound is a full version.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handleAdDisplay();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdView = findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());

        // The banner is set up at start only for a full-version sound and a user whose ads are not
        // disabled.
        if (!mSounds.isEmpty() && mSounds.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            //Init ad banner when activity is loaded
            mAdView.initializeAdBanner(mSectionId, mAdListener);
        }

        mViewModel.getDragType().observe(this, new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                //When the drag is moved, y position translation changes from 0.
                //In this case, hide the toolbar to simulate that the toolbar "followed" the drag view
                if (dragType.getTranslationY() != 0) {
                    mTb.hideToolbar(SoundPodcastDetailToolbarAndroidActivity.this);
                }
            }
        });
    }

    @Override
    public void onScroll(float scrollX, float scrollY) {
        // Any content scroll hides the toolbar before the navbar reacts to the scroll.
        mTb.hideToolbar(this);
        super.onScroll(scrollX, scrollY);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // A new adapter drops the old fragments so pages are rebuilt from the reloaded list; the
        // selected sound is then reapplied without adding stats.
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mPager.setCurrentItem(mSelectedIndex);

        setCurrentSound(mSelectedIndex, false);
    }

    @Override
    protected void manageSoundChange(int position) {
        currentPosition = position;

        GBSound sound = mSounds.get(currentPosition);

        StatsManager.getInstance().trackPageView("PodcastDetail", sound.getTitle());

        shouldAutoplay = false;
        String url = mSounds.get(currentPosition).getUrl();
        if (mTb != null) {
            // Share stays disabled for an empty URL or the literal text "null".
            mTb.setShareEnabled(!TextUtils.isEmpty(url) && !url.equals("null"));
            mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));
            mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), sound.getNbcomments());
            String purchaseUrl = sound.getPurchaseUrl();
            mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(purchaseUrl));
        }
    }


}
