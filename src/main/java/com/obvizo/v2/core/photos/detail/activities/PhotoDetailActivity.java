/*
 * Shows the photos of one section as a swipeable full-screen detail screen, one
 * PhotoDetailFragment per photo in a ViewPager. onCreate reads the section id and starting index
 * from the intent, then builds the navbar, toolbar, drag layout, pager and ad banner in that
 * order. Each page change goes through setCurrentSelection, which syncs the favorite, share and
 * comment buttons and the title with the shown photo and records stats. Toolbar clicks act on the
 * photo at the pager's current item.
 */
package com.obvizo.v2.core.photos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.photos.detail.views.PhotoDetailToolbarUp;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class PhotoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, ViewPager.OnPageChangeListener{

	final static String TAG = PhotoDetailActivity.class.getSimpleName();
	
	private PhotoDetailToolbarUp mTb;
	private ImageView background;
	/**
	 * Position in mPhotos of the shown photo: taken from the intent, updated on every page change,
	 * and reused by refreshContent to restore the page after the adapter is rebuilt.
	 */
	private int mSelectedIndex;
	
	/**
	 * The inherited mItems seen through a cast, so it is the same list and not a copy; nbFragments
	 * and newFragment read it to size and fill the pager.
	 */
	private List<GBPhoto> mPhotos;
	
	// AdBanner
	protected GBAdBannerContainerView mAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GBLog.i(TAG, "onCreate");

		Bundle extras = getIntent().getExtras();
		mSectionId = extras.getString("sectionIndex");
		mSelectedIndex = extras.getInt("selectedItem");
		// Hands the starting index to the shared view model before any view is built.
		mViewModel.setSelectedItemIndex(mSelectedIndex);
		
		mPhotos = (List<GBPhoto>)(List<?>) mItems;

		// With no photos there is nothing to page through, so the screen goes to the root and
		// closes; the return also keeps the later mPhotos.get calls from running on an empty list.
		if (mPhotos.isEmpty()) {
			GBLinksManager.instance().navigateToRoot(this);
			finish();
			return;
		}
		
		getLayoutInflater().inflate(R.layout.photo_detail_activity, mRootContainer, true);
		
		// Generate Navbar
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
		mNavbar.removeClickOnNavbarLogo();
		
		addBackButtonToNavbar();
		// Must follow generateNavbar, because refreshPageTitle writes into mNavbar.
		refreshPageTitle(mSelectedIndex);

		mTb = new PhotoDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);
		mNavbar.addToolbar(mTb, true, false);

		// Drag view
		mDragLayout = findViewById(R.id.main_content);
		if(isDragEnabled()){
			manageDragLayout();
		} else {
			mDragLayout.setIsDragEnabled(false);
		}
		
		background = findViewById(R.id.main_background);
		setBackgroundColor();

		// Only an opaque navbar pushes the drag layout's background down by the collapsed navbar
		// height; a transparent one lets the background run beneath it.
		if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId))
			mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
		
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.addOnPageChangeListener(this);

		mPagerAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(mSelectedIndex);

		// ViewPager reports onPageSelected only when the item changes, and a fresh pager already
		// sits at 0, so page 0 is selected by hand to fill the toolbar and log the first view.
		if (mSelectedIndex == 0) {
			setCurrentSelection(0);
		}
		
		if (!mPhotos.isEmpty())
			mTb.showCommentButton(mPhotos.get(mPager.getCurrentItem()).isCommentsEnabled() && Utils.isStringValid(mPhotos.get(mPager.getCurrentItem()).getCommentsUrl()), mPhotos.get(mPager.getCurrentItem()).getNbComments());
		
		// AdBanner
		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		// The banner is set up only for users who see ads, but its top margin below is set either
		// way.
		if(!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
			mAdView.initializeAdBanner(mSectionId);
		}
		ConstraintLayout.LayoutParams adBannerLayoutParams = (ConstraintLayout.LayoutParams) mAdView.getLayoutParams();
		// Places the banner just under the collapsed navbar.
		adBannerLayoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		mAdView.setLayoutParams(adBannerLayoutParams);
		
		// The layout starts at ON_BOTTOM; the observer below applies each scroll state the
		// view model reports.
		mDragLayout.setScrollState(VerticalDragLayout.ViewScrollState.ON_BOTTOM);
		mViewModel.getViewScrollState().observe(this, new Observer<VerticalDragLayout.ViewScrollState>() {
			@Override
			public void onChanged(VerticalDragLayout.ViewScrollState state) {
				// Guards against a state update arriving while mDragLayout is null.
				if (mDragLayout != null) {
					mDragLayout.setScrollState(state);
				}
			}
		});
	}
	
	private void refreshPageTitle(int selectedIndex){
		// Fills the section's title pattern; with a pattern of "[CURRENT] / [TOTAL]", index 2
		// among 5 photos gives "3 / 5".
		String title = Settings.getGbsettingsSectionDetailNavbartitletoken(mSectionId).replace("[CURRENT]","" + (selectedIndex+1)).replace("[TOTAL]",""+mPhotos.size());
		mNavbar.setTitle(title, true);
	}
	
	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem commonToolbarItem) {
		GBPhoto photo = mPhotos.get(mPager.getCurrentItem());

		switch (commonToolbarItem.getType()) {
			case FAVORITE:					
				ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, commonToolbarItem);
				// A selected star means the photo is already a favorite, so the click removes it;
				// otherwise it is added and the favorite stat is tracked.
				if (commonToolbarItem.isSelected()) {
					DataManager.instance().deleteFavorite(photo);	
				} else {
					DataManager.instance().addFavorite(photo, mSectionId);
					StatsManager.getInstance().trackItemFavorite(photo, mSectionId, photo.getUrlPhoto());
				}
	
				// Reads the state back from DataManager instead of flipping the flag, so the star
				// matches what was stored.
				commonToolbarItem.setSelected(DataManager.instance().isFavorite(photo));
				break;
			case SHARE:
				IntentUtils.share(this, photo.getTitle(), photo.getUrl(), photo.getId(), mSectionId);
				break;
			case COMMENT:
				CommentListActivity.startActivity(this, mSectionId, photo.getCommentsUrl(), photo.getCommentsPostUrl() ,photo.getId(), photo.getTitle());
				break;
				default:
					break;
		}
	}
	
	@Override
	protected void refreshContent(){
		// A new adapter builds fresh fragments for the current list; false skips the page-view
		// stats, since this is a reload and not a swipe.
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		setCurrentSelection(mSelectedIndex, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Stored first so a later refreshContent returns to this page.
		mSelectedIndex = position;
		setCurrentSelection(position);
		
		if(mAdView!= null && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
			mAdView.refreshAdBanner();
		}
	}

	@Override public void onPageScrolled(int arg0, float arg1, int arg2) { }
	@Override public void onPageScrollStateChanged(int arg0) { }
	
	private void setCurrentSelection(int position) {
		setCurrentSelection(position, true);
	}
	
	private void setCurrentSelection(int position, boolean is_from_swipe) {
		if (mPhotos != null && !mPhotos.isEmpty()) {
			// The photo comes from the pager's current item, while the title uses the position
			// argument.
			GBPhoto photo = mPhotos.get(mPager.getCurrentItem());

			mTb.setFavoriteSelected(DataManager.instance().isFavorite(photo));
			mTb.setShareEnabled(Utils.isStringNonNull(photo.getUrl()));
			mTb.showCommentButton(photo.isCommentsEnabled() && Utils.isStringValid(photo.getCommentsUrl()), photo.getNbComments());
			refreshPageTitle(position);
			
			// Stats are recorded only for selections made by swiping or at startup, never by
			// refreshContent.
			if(is_from_swipe){
				StatsManager.getInstance().trackPageView("PhotoDetail", photo.getTitle());
				StatsManager.getInstance().checkListAndAddItemForStats(photo, photo.getUrlPhoto(), mSectionId);
			}
		}
	}

	/**
	 * Refreshes only the pages either side of the current one; on page 0 of 3 just page 1 is
	 * refreshed, and on the last page just the one before it.
	 */
	public void refreshUI() {
		if (mPager.getCurrentItem() != 0)
			((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem()-1)).refreshUI();
		if (mPager.getCurrentItem() != mPagerAdapter.getCount()-1)
			((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem()+1)).refreshUI();
	}
	
	@Override
	protected Fragment newFragment(int position) {
		return PhotoDetailFragment.newInstance(mSectionId, mPhotos.get(position));
	}

	@Override
	protected int nbFragments() {
		return mPhotos.size();
	}

	public CommonNavbar getDetailPhotoNavbar(){
		return mNavbar;
	}
	
	public void setBackgroundColor(){
		// Clears any drawable so the section's background color, black by default, shows through.
		background.setImageDrawable(null);
		background.setBackgroundColor(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId, Color.BLACK));
		
	}

	public void animAdBanner(Animation animAdBannerSlide){
		// Animates the banner only while it is visible.
		if(mAdView.getVisibility() == View.VISIBLE)
			mAdView.startAnimation(animAdBannerSlide);
	}
}
