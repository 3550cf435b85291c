/*
 * Shows the same paged sound detail screen, but its actions sit in a toolbar embedded directly in
 * the navbar instead of a sliding menu. onCreate inflates the layout, builds the navbar with the
 * toolbar, sets up the background and pager, and requests an ad banner with the inherited
 * listener. Each page change updates the current sound, announces the new sound's title for
 * accessibility, and re-evaluates the ad. manageSoundChange refreshes the toolbar's share,
 * favorite, comment and purchase states for the given index.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarUp;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class SoundPodcastDetailToolbarUpActivity extends SoundPodcastDetailActivity {

    private SoundPodcastDetailToolbarUp mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // The views used by the findViewById calls below only exist after this inflation into
        // mRootContainer.
        getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbarup_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1,
                true, false, findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        //Init the menu, to manage its UI buttons and button's listeners
        mTb = new SoundPodcastDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        // The same show-navbar-title setting is passed for both of the toolbar's title arguments.
        mNavbar.addToolbar(mTb,
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId)
        );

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
        // A stored color of 0 falls back to white before being combined with the optional
        // gradient.
        if(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0){
            backgroundColor = Color.WHITE;
        }
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundColor));

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) background.getLayoutParams();
        // An opaque navbar pushes the background and the drag layout's background down by the
        // collapsed navbar height, keeping them aligned.
        if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            layoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        background.setLayoutParams(layoutParams);

        mPager = findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        setCurrentSound(mSelectedIndex, true);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                setCurrentSound(index, true);

                // The title is read through mPager.getCurrentItem(), which is already the selected
                // index at this point, so the announced title belongs to the page just shown.
                AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(),mSounds.get(mPager.getCurrentItem()).getTitle());
                mViewModel.setSelectedItemIndex(index);
                // Unlike the swipe variant, the view model index is updated before the ad is
                // re-evaluated here.
                handleAdDisplay();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                return;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                return;
            }
        });

        mAdView = findViewById(R.id.ad_view);
        // The banner receives this screen's insets id before it is initialized.
        mAdView.setInsetId(getInsetsId());

        // The empty check guards the get() call. A banner is only started for a full-version sound
        // when ads are not disabled for the user.
        if(mSounds.isEmpty() || !mSounds.get(mPager.getCurrentItem()).isFullVersion() || GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            //do nothing
        }
        else {
            // mAdListener is not assigned in this class, so the banner uses whatever listener the
            // parent holds.
            mAdView.initializeAdBanner(mSectionId, mAdListener);
        }
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();

        // A new adapter over the fragment manager rebuilds the pages from the refreshed content.
        // The pager is then moved back to mSelectedIndex.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        // Set current sound
        setCurrentSound(mSelectedIndex, false);
    }

    @Override
    protected void manageSoundChange(int index) {
        // currentPosition is updated first, so the sound fetched below comes from the new index.
        this.currentPosition = index;

        final GBSound sound = mSounds.get(currentPosition);
        StatsManager.getInstance().trackPageView("PodcastDetail", sound.getTitle());

        String url = mSounds.get(currentPosition).getUrl();

        // Share is disabled for an empty URL or the literal string "null".
        mTb.setShareEnabled(!TextUtils.isEmpty(url) && !url.equals("null"));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));

        mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), sound.getNbcomments());

        mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(sound.getPurchaseUrl()));
    }
}
