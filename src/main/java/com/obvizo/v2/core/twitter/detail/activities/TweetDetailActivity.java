/*
 * Swipe detail screen for the tweets of one section, one pager page per tweet. onCreate reads the
 * section id and starting position from the intent extras and treats the base class item list as
 * tweets. It then builds the navbar, background and pager, records stats for the starting tweet
 * and registers a page listener for stats and banner refresh. newFragment and nbFragments tell the
 * base pager how to build pages. Pager top padding follows the navbar height and, through the
 * AdsManagerListener callbacks, the ad banner height.
 */
package com.obvizo.v2.core.twitter.detail.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.twitter.detail.fragments.TweetDetailFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.util.List;

public class TweetDetailActivity extends DetailSwipeActivity implements AdsManagerListener {

	/**
	 * The same list object as mItems, seen through a cast; the cast copies nothing.
	 */
	protected List<GBTwitter> mTweets;
	private GBAdBannerContainerView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//We get all the values.
		Bundle b = getIntent().getExtras();
		// The extra named "sectionIndex" carries the section id string.
		mSectionId = b.getString("sectionIndex");
		int selectedItem = b.getInt("selectedItem");

		// Unchecked double cast: every element of mItems is assumed to be a GBTwitter, otherwise
		// later get calls fail with ClassCastException.
		mTweets = (List<GBTwitter>) (List<?>) mItems;

		// We inflate the activity layout.
		getLayoutInflater().inflate(R.layout.twitter_detail_classic_activity, mRootContainer, true);

		//We get the navbar from the Navbar factory.
		mNavbar = NavbarUtils.generateNavbar(this,mSectionId,-1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		//We add the back button to this navbar.
		addBackButtonToNavbar();

		// We set the background of the main layout, the pager will be the pager containing all the fragments of the viewpager.
		ImageView mBackgroundSocialTemplate = (ImageView) findViewById(R.id.main_background);
		// The image is drawn over the background set on the next line, which is a gradient or a
		// plain color from the section settings.
		mBackgroundSocialTemplate.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		mBackgroundSocialTemplate.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		// We just initialize the view pager with the current adapter.
		mPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter asks newFragment and nbFragments below for pages.
		mPager.setAdapter(mPagerAdapter);
		// We set the current item to the good position.
		mPager.setCurrentItem(selectedItem);

		// Stats
		StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()), mTweets.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

		// The listener is added after setCurrentItem, so the starting page is not reported here;
		// its stats were recorded just above.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Stats
				StatsManager.getInstance().trackPageView("TweetDetail", mTweets.get(mPager.getCurrentItem()).getTitle());
				// Stats use the tweet at the pager's current item and its thumbnail.
				StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()), mTweets.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

				// Each page change refreshes the banner, but only if it exists and ads are enabled
				// for the user.
				if (mAdView != null && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()){
					mAdView.refreshAdBanner();
				}
			}
		});

		mPagerAdapter.notifyDataSetChanged();

			// Assigned after the page listener is registered, which is why the listener checks
			// mAdView for null.
			mAdView = findViewById(R.id.ad_view);

			if (!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
				mAdView.initializeAdBanner(mSectionId,this);
			}

			// On each navbar height change the pager top padding is reset to the navbar height and
			// the banner is pushed down by the same amount.
			mNavbar.getNavbarHeightLiveData().observe(this, navbarHeight -> {
				mPager.setPadding(0, navbarHeight, 0, 0);
				UiUtilsExtKt.setTopMargin(mAdView, navbarHeight);
			});

	}

	@Override
	protected boolean observeSubscriptionUpdates() {
		// Returns false so this screen does not observe subscription updates.
		return false;
	}

    @Override
    protected Fragment newFragment(int pos) {
		// One fragment per tweet, built from the tweet at the page position.
		return TweetDetailFragment.newInstance(mSectionId, mTweets.get(pos));
    }

    @Override
    protected int nbFragments() {
		// Page count equals tweet count; an empty list gives no pages.
		return mTweets.size();
    }

	@Override
	protected void refreshContent() {
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the lateral back animation when the activity closes.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}

	@Override
	public void onAdExists(View adView) {
		// Leaves room for the navbar and the banner, e.g. navbar 56 px plus an ad_view_height of
		// 50 px gives a top padding of 106 px.
		mPager.setPadding(0, mNavbar.getCurrentNavbarHeightValue() +
				getResources().getDimensionPixelOffset(R.dimen.ad_view_height), 0, 0);
	}

	@Override
	public void onAdFailed() {
		// Without an ad, only the navbar height is reserved.
		mPager.setPadding(0, mNavbar.getCurrentNavbarHeightValue(), 0, 0);
	}

	@Override
	public void onCloseAd() {

	}
}
