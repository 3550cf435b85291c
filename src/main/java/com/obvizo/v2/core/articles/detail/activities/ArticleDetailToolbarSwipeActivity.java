/*
 * Builds the article detail screen for one template. It inflates its layout into the parent's root
 * container, then sets up the navbar, a toolbar view hosted as the menu of a SlidingMenu, the
 * background, the article pager, the ad banner and the page indicator dots. Each page change goes
 * through onPageSelected, which stores the index and refreshes the toolbar, navbar, ads and view
 * model for the new article. onScreenStateChanged and refreshContent use views and
 * pagerBackgroundColor assigned in onCreate, so they rely on onCreate having completed.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

/**
 * This class is the implementation of ArticleDetailActivity meant to be used with the "toolbar swipe"
 * template.
 * 
 */
@Deprecated
public class ArticleDetailToolbarSwipeActivity extends ArticleDetailActivity {

    /**
     * Toolbar view built in onCreate; setCurrentSelection updates its share, favorite and comment
     * state, and the insets observer sets its top padding.
     */
    private ArticleDetailToolbarSwipe       mTb;
    private SlidingMenu                     mToolbarSwipeSliding;
    private static final String             TAG = ArticleDetailToolbarSwipeActivity.class.getSimpleName();
    private ViewPagerIndicatorDots          mViewPagerIndicatorDots;
    /**
     * Pager background color from settings, stored so onScreenStateChanged can repeat the onCreate
     * rule: zero means no background, and extra bottom margin is then added.
     */
    int                                     pagerBackgroundColor = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Attached at once, so the findViewById lookups below can find this layout's views.
		getLayoutInflater().inflate(R.layout.article_detail_toolbar_swipe_activity, mRootContainer, true);

		// INITIALISATION DE LA NAVBAR
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		mNavbar.removeClickOnNavbarLogo();
		manageNavbarCustomization();

		// The overflow button is added only when some toolbar buttons are enabled. Its listener
		// reads mToolbarSwipeSliding at click time, and that field is assigned further down in
		// onCreate.
		if(!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()){
            CommonNavbarButton overflowButton = CommonNavbarButton.createOverflowButton(this, mSectionId);
		    mNavbar.addRightButton(overflowButton,view -> mToolbarSwipeSliding.showMenu());
        }

		// INITIALISATION DE LA BARRE D'ACTIONS SUPERIEURE

		mTb = new ArticleDetailToolbarSwipe(this);
		mTb.initUI(this, mSectionId, this);

		// On rend le VerticalDragLayout draggable ou non en fonction de son setting.
		mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);

		// When drag is disabled, the layout is switched off explicitly rather than left in its
		// default state.
		if (isDragEnabled()) {
			manageDragLayout();
		}
		else {
			mDragLayout.setIsDragEnabled(false);
		}

		// INITIALISATION DE L'IMAGE DE FOND
		ImageView mainBackground = findViewById(R.id.main_background);
		mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

		// A configured color of zero falls back to white before it is combined with the gradient
		// setting.
		int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
		if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0)
			backgroundColor = Color.WHITE;

		

		Drawable draw = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundColor);
		mainBackground.setBackground(draw);


		// This cast requires the background view to sit in a ConstraintLayout.
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mainBackground.getLayoutParams();

		// With an opaque navbar, the background image and the drag layout's background start below
		// the collapsed navbar height instead of behind it.
		if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {


			layoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
			mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
		}

		mainBackground.setLayoutParams(layoutParams);

		// INITIALISATION DU VIEWPAGER

		mPager = (ViewPager) findViewById(R.id.viewpager);

		// Read once here and captured by the listener below.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				if (needToReturnPageNumber) {

					// Position 0 would equal Activity.RESULT_CANCELED, so it is sent as -555.
					// Every other page sends its index, so page 3 returns 3.
					ArticleDetailToolbarSwipeActivity.this.setResult(position == 0 ? -555 : position);
					GBLog.v(TAG, "need to return number with position == " + position);
				}

				// The index is stored before the refresh calls so that the view model and the
				// other steps see the new page.
				mSelectedIndex = position;
				setCurrentSelection(mSelectedIndex);
				mNavbar.refreshNavbarState(0);
				handleAdDisplay();
				mViewModel.setSelectedItemIndex(mSelectedIndex);


			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// setCurrentSelection reads the pager's current item, not its argument. Here it runs
		// before the adapter is attached, so only for the first article; other indexes are
		// handled by onPageSelected when setCurrentItem moves the pager.
		if (mSelectedIndex == 0) {
			setCurrentSelection(mPager.getCurrentItem());
		}

		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);

		// Runs after the adapter is attached and the starting page is set.
		mPagerAdapter.notifyDataSetChanged();

		// INITIALISATION DE LA TOOLBAR

		mToolbarSwipeSliding = new SlidingMenu(this);
		mToolbarSwipeSliding.setMode(1);
		mToolbarSwipeSliding.setTouchModeAbove(0);
		mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
		mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
		mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
		mToolbarSwipeSliding.setFadeDegree(0.35f);
		mToolbarSwipeSliding.attachToActivity(this, 1, true);
		// The toolbar view becomes the sliding menu's content, which the overflow button opens.
		mToolbarSwipeSliding.setMenu(mTb);

		if (isDragEnabled()) {
			mToolbarSwipeSliding.setTransparentBackground();
		}

		// INITIALISATION DU BANDEAU

		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		// The banner is registered under this screen's insets id, the same id that
		// onScreenStateChanged queries.
		mAdView.setInsetId(getInsetsId());

		// The banner is initialized only when the article on the starting page is a full version
		// and ads are not disabled for the user. An empty list skips the get call.
		if (!mArticles.isEmpty() && mArticles.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {

			mAdView.initializeAdBanner(mSectionId);

		}

		// INITIALISATION DE LA COULEUR DES POINTS

		pagerBackgroundColor = Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId);
		int pagerOnColor = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId);

		mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
		mViewPagerIndicatorDots.setViewPager(mPager, pagerOnColor);
		mViewPagerIndicatorDots.setBackgroundColor(pagerBackgroundColor, Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));

		// Dots are kept only when there is more than one article, at least one dot color is set
		// and the pager is enabled. The reserved height is the container height, plus two bottom
		// margins when there is no background color; with a 24 px container and an 8 px margin
		// that gives 24 + 16 = 40.
		if (mArticles.size() > 1 && (pagerBackgroundColor != 0 || pagerOnColor != 0) && Settings.getGbsettingsSectionsDetailToolbarPagerenabled(mSectionId)) {
			InsetsManager insetsManager = InsetsManager.INSTANCE;
			insetsManager.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height)
					+ (pagerBackgroundColor == 0 ? (getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom) * 2) : 0));

		} else {
			mViewPagerIndicatorDots.setVisibility(View.GONE);
		}

        // This observer is bound to the activity's lifecycle. Each new top inset is applied as
        // padding on the toolbar.
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(this, gbWindowInsets -> {
            mTb.applyTopPadding(gbWindowInsets.getTop());
        });

	}

	/**
	 * Adapt the view margins when the overlay status has changed.
	 */
	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState state) {

		super.onScreenStateChanged(state);

		InsetsManager insetsManager = InsetsManager.INSTANCE;
		// The two lookups differ only in the fourth flag. The ad uses the first value directly.
		int bottomAdMargin= insetsManager.getInsetValue(getInsetsId(), false, true, false, false);
		int bottomIndicatorMargin= insetsManager.getInsetValue(getInsetsId(), false, true, true, false);
		// With no pager background, one bottom margin is added, matching the space reserved in
		// onCreate.
		UiUtilsExtKt.setBottomMargin(mViewPagerIndicatorDots, bottomIndicatorMargin
				+(pagerBackgroundColor == 0 ? getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin_bottom) : 0));

		mAdView.setAdBottomMargin(bottomAdMargin);

	}

	@Override
	protected void refreshContent() {
		super.refreshContent();

		// The adapter is replaced after the parent refresh, and the stored index is then restored.
		mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);


		// Called directly so the toolbar and stats follow the current article even when
		// setCurrentItem does not trigger onPageSelected.
		setCurrentSelection(mPager.getCurrentItem());
	}

	/**
	 * Returns early on a null or empty list. Otherwise it takes the article at the pager's current
	 * item, sets share (only with a URL), favorite and comment state, then records a page view and
	 * announces the title for accessibility. Because it runs on every selection, stats are
	 * recorded again each time a page is revisited.
	 */
	private void setCurrentSelection(int index) {
		if ((mArticles == null) || (mArticles.size() == 0)) {
			return;
		}
		GBArticle article = mArticles.get(mPager.getCurrentItem());

		// share if url non null
		mTb.setShareEnabled(Utils.isStringNonNull(article.getUrl()));

		// favorite
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));

		// comments
		mTb.showCommentButtonUsingVisibilityGone(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), article.getNbComments());

		StatsManager.getInstance().trackPageView("ArticleDetail", article.getTitle());
		StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);

		AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());
	}


}
